/*
 * Refreshes the edited offer in the background and then hands it to the editor's tabs. Callers set
 * context, session, ownerId and forceSync before executing it, because the background step uses
 * them without checks. That step starts a metadata sync on the application and, only when the
 * activity has an offer and forceSync is true, fetches details with PropDetailsCall. On the UI
 * thread the task then hides the progress bar, clears isLoading, adopts any fetched offer, and
 * passes the current offer to the data, pictures and location fragments found by tag.
 */
package com.mellelio.ogledai.my_offers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.http.PropDetailsCall;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppUtils;

class SyncPropTask extends AsyncTask<Void, Void, Property> {
    final CreateOrEditOfferActivity activity;
    private LocalUserSession session;
    private long ownerId;
    private Context context;
    private boolean forceSync;


    SyncPropTask(CreateOrEditOfferActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread through doInBackground. If the details call throws, the error is
     * logged and null is returned, which keeps the current offer.
     */
    protected Property syncProp(Void... args0) {
        ((OgledaiApplication) context.getApplicationContext()).startMetadataSync(false, true);

        // Without forceSync, or with no current offer, only the metadata sync runs and the result
        // is null.
        if (activity.offer != null && forceSync) {
            try {
                PropDetailsCall call = new PropDetailsCall(context, null);
                AppUtils.configureApiCall(call, context);
                call.setAccessToken(session.getAccessToken());
                call.setPropId(ownerId);
                call.executeSync();
                // The call is made on this worker thread, and its details are returned directly as
                // the task result.
                return call.getDetails();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
                activity.logger.error("Could not sync prop data: " + e);
            }
        }

        return null;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void onSynced(Property rProp) {
        super.onPostExecute(rProp);

        // A finishing activity gets no updates at all, and isLoading keeps its previous value.
        if (!activity.isFinishing()) {
            // The progress bar is hidden only when a context was set.
            if (context != null) {
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
            }

            activity.isLoading = false;

            // assign the prop as current
            if (rProp != null) {
                // A null result keeps activity.offer, so the fragments below are shown the offer
                // they already had.
                activity.offer = rProp;
            }

            // pass the current offer to the attached fragments
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            ManagePropDataFragment fragment = ((ManagePropDataFragment) fragmentManager
                    .findFragmentByTag("prop_data"));
            // Each tab may be absent, and only attached fragments are updated.
            if (fragment != null) {
                fragment.showOffer(activity.offer);
            }
            ManagePropPicturesFragment picturesFragment = ((ManagePropPicturesFragment) fragmentManager.
                    findFragmentByTag("prop_pictures"));
            if (picturesFragment != null) {
                picturesFragment.showOffer(activity.offer);
            }
            OfferLocationFragment locationFragment = ((OfferLocationFragment) fragmentManager.
                    findFragmentByTag("prop_location"));
            if (locationFragment != null) {
                locationFragment.showOffer(activity.offer);
            }
        }
    }

    public void setSession(LocalUserSession session) {
        this.session = session;
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    @Override
    protected Property doInBackground(Void... args0) {
        return syncProp(args0);
    }

    @Override
    protected void onPostExecute(Property result) {
        onSynced(result);
    }
}
