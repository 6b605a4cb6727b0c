/*
 * Refreshes a single property identified by the since field. It fetches the property's details and
 * stores them as a favorite with a fresh fetchedOn time, then searches for similar properties and
 * saves those against the same id. Both calls run one after the other on the thread that runs
 * doSync, and the request fields hold them only during that run so cancel() can reach them.
 */
package com.mellelio.ogledai.sync;

import android.content.Context;

import com.mellelio.ogledai.http.PropDetailsCall;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;

import java.util.Date;

public class PropSynchronizer extends Synchronizer
{
    public static final String name = "PropSynchronizer";

    /**
     * This id is used by both calls. The value 0 means none was set, and doSync does nothing for
     * values below 1.
     */
    private long since = 0;
    private PropDetailsCall propDataRequest;
    private PropertySearchRequest propSimilarDataRequest;

    public PropSynchronizer(Context context)
    {
        super(context);
    }

    @Override
    protected void start()
    {

    }

    /**
     * Builds a property search whose criteria carry since as similarPropId. On success it saves
     * the returned list through Property.saveSimilar, keyed by the same id; it returns false after
     * any exception or unsuccessful response.
     */
    private boolean syncSimilarData()
    {
        boolean success = false;

        try {
            propSimilarDataRequest = new PropertySearchRequest(context, null);
            AppUtils.configureApiCall(propSimilarDataRequest, context);
            propSimilarDataRequest.setApiKey(apiKey);

            SearchCriteria sc = new SearchCriteria();
            sc.similarPropId = since;

            propSimilarDataRequest.searchParams = sc;

            propSimilarDataRequest.executeSync();

            if (propSimilarDataRequest.isSuccessful())
            {
                Property.saveSimilar(storage.getDatabase(), since, propSimilarDataRequest.getProperties());
                logger.info("Prop similar data sync completed");
                success = true;
            } else {
                SecurityErrorHandler.handleApiError(propSimilarDataRequest.getContext(), propSimilarDataRequest,
                        propSimilarDataRequest.getErrorCode(), propSimilarDataRequest.getErrorMessage(),
                        propSimilarDataRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync prop similar data: " + e);
        }

        return success;
    }

    /**
     * Sets fetchedOn to the current time before saving, so the stored copy records when it was
     * refreshed.
     */
    private boolean syncPropData()
    {
        boolean success = false;

        try {
            propDataRequest = new PropDetailsCall(context, null);
            AppUtils.configureApiCall(propDataRequest, context);
            propDataRequest.setApiKey(apiKey);

            // The same since value serves as the property id for the details call.
            propDataRequest.setPropId(since);

            propDataRequest.executeSync();

            if (propDataRequest.isSuccessful())
            {
                Property prop = propDataRequest.getDetails();
                prop.fetchedOn = new Date();
                Property.saveFavorite(storage.getDatabase(), prop);

                logger.info("Prop data sync completed");

                success = true;
            } else {
                SecurityErrorHandler.handleApiError(propDataRequest.getContext(), propDataRequest,
                        propDataRequest.getErrorCode(), propDataRequest.getErrorMessage(),
                        propDataRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not sync prop data: " + e);
        }

        return success;
    }

    public void setSince(long since)
    {
        this.since = since;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Zero turns off the time check: needsSync compares times only when the interval is at least
     * 1, so this synchronizer is never held back by time.
     */
    @Override
    public int getIntervalHours()
    {
        return 0;
    }

    @Override
    public void cancel()
    {
        if (propDataRequest != null)
        {
            propDataRequest.cancel(false);
        }

        if (propSimilarDataRequest != null)
        {
            propSimilarDataRequest.cancel(false);
        }
    }

    /**
     * Returning null makes loadLastSyncTime return null and saveLastSyncTime skip storing, so no
     * last sync time is kept for this synchronizer.
     */
    @Override
    public String getPrefix() {
        return null;
    }

    /**
     * Reports success whenever since is at least 1, whatever the two sub-syncs returned; their
     * failures show only in the log and the assertions. With since at 0 it returns false, and
     * performSync treats that as a failed run.
     */
    @Override
    protected boolean doSync()
    {
        boolean success = false;

        if (since >= 1) {
            success = true;

            // Details are fetched before similar properties, and the second call runs even if the
            // first one failed.
            syncPropData();
            syncSimilarData();

            propDataRequest = null;
            propSimilarDataRequest = null;
        }

        return success;
    }
}
