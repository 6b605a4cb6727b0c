/*
 * Synchronizes one member's account summary and favorite properties with the server every six
 * hours. doSync builds three API calls that share apiKey, then runs AccountSummaryTask and
 * FavoritesSyncTask on a two-thread pool. Those tasks call back into saveLastSyncTime,
 * sendFavorites and syncFavorites, and each task decrements pendingTasks when its part succeeds.
 * The sync counts as complete only when pendingTasks reaches zero. setMemberId must be called
 * first; setFavoriteIds can optionally supply local favorites to upload.
 */
package com.mellelio.ogledai.sync;

import android.content.Context;

import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.http.GetAccountSummaryCall;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.http.SetFavoritesRequest;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MemberSynchronizer extends Synchronizer {
    public static final String NAME = "MemberSynchronizer";

    /**
     * Number of worker tasks doSync submits. It also sizes the thread pool and sets the initial
     * pendingTasks, so it must match the tasks actually submitted.
     */
    public static final int SUBTASK_COUNT = 2;

    private GetAccountSummaryCall accountSummaryRequest;
    private PropertySearchRequest favoritesDownloadRequest;
    private SetFavoritesRequest favoritesUploadRequest;

    private Long memberId;
    /**
     * Package-private so the task classes can read it; a null or empty list skips the upload step.
     */
    List<Long> favoriteIds;
    /**
     * Set to SUBTASK_COUNT at the start of doSync and decremented by each task that succeeds,
     * under this object's lock; zero after the wait means every subtask succeeded.
     */
    int pendingTasks;

    public MemberSynchronizer(Context ctxx) {
        super(ctxx);
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setFavoriteIds(List<Long> favIds) {
        this.favoriteIds = favIds;
    }

    @Override
    protected void start() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getIntervalHours() {
        return 6;
    }

    @Override
    public void cancel() {
        if (accountSummaryRequest != null) {
            accountSummaryRequest.cancel(false);
        }

        if (favoritesDownloadRequest != null) {
            favoritesDownloadRequest.cancel(false);
        }

        if (favoritesUploadRequest != null) {
            favoritesUploadRequest.cancel(false);
        }
    }

    @Override
    public String getPrefix() {
        return NAME;
    }

    @Override
    protected boolean doSync() {
        boolean res = false;

        // memberId is a Long, so calling doSync before setMemberId unboxes null and throws; a
        // value below 1 fails the assert and reports that no sync happened.
        if (memberId < 1) {
            AppUtils.assertCondition(false);
            return res;
        }

        // Reset before any task starts, so each successful task brings the count one step closer
        // to zero.
        pendingTasks = SUBTASK_COUNT;

        accountSummaryRequest = new GetAccountSummaryCall(context, null);
        accountSummaryRequest.setAccessToken(apiKey);
        AppUtils.configureApiCall(accountSummaryRequest, context);

        favoritesDownloadRequest = new PropertySearchRequest(context, null);
        favoritesDownloadRequest.setAccessToken(apiKey);
        AppUtils.configureApiCall(favoritesDownloadRequest, context);

        favoritesUploadRequest = new SetFavoritesRequest(context, null);
        favoritesUploadRequest.setAccessToken(apiKey);
        AppUtils.configureApiCall(favoritesUploadRequest, context);

        // One thread per subtask, so the account summary work and the favorites work run in
        // parallel using the calls built above.
        ExecutorService executor = Executors.newFixedThreadPool(SUBTASK_COUNT);

        executor.submit(new AccountSummaryTask(this));
        executor.submit(new FavoritesSyncTask(this));

        // shutdown accepts no new tasks but lets the two submitted ones finish; awaitTermination
        // then blocks, with an effectively unbounded timeout, until both have ended.
        executor.shutdown();

        try {
            executor.awaitTermination(Integer.MAX_VALUE, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not wait until all subthreads have terminated: " + e);

            return res;
        }

        accountSummaryRequest = null;
        favoritesDownloadRequest = null;

        // if we're here then sync was completed
        res = (pendingTasks == 0);

        // Both tasks have finished by now, and a failed task has left its count in place. For
        // example, if the summary succeeds but the favorites download fails, pendingTasks ends at
        // 1 and doSync returns false.
        return res;
    }

    /**
     * Runs the account summary call synchronously on the calling worker thread and stores the
     * result through User2.save. Any failure is logged and yields false, including an API error
     * after the security error handler has seen it.
     */
    final boolean saveLastSyncTime() {
        boolean res = false;

        try {
            // get account summary
            accountSummaryRequest.executeSync();

            // check for errors
            if (!accountSummaryRequest.isSuccessful()) {
                SecurityErrorHandler.handleApiError(context, accountSummaryRequest,
                        accountSummaryRequest.getErrorCode(),
                        accountSummaryRequest.getErrorMessage(), accountSummaryRequest.getErrors());

                // Throwing sends the API-error case into the same catch path as network or storage
                // exceptions, so every failure returns false.
                throw new Exception("Could not finish syncing successfully");
            }

            // save it
            User2.save(this.storage.getDatabase(), accountSummaryRequest.getAccountSummary());

            logger.info("Account summary sync completed");

            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);

            logger.error("Could not sync account summary: " + e);
        }

        return res;
    }

    /**
     * Uploads favoriteIds with setAppend(true) through a synchronous call. It returns false on an
     * API error, after passing it to the security error handler, or on any exception.
     */
    final boolean sendFavorites() {
        boolean res = true;

        try {
            // favorites
            favoritesUploadRequest.setPropIds(favoriteIds);
            favoritesUploadRequest.setAppend(true);
            favoritesUploadRequest.executeSync();

            // check for errors
            if (!favoritesUploadRequest.isSuccessful()) {
                SecurityErrorHandler.handleApiError(context, favoritesUploadRequest,
                        favoritesUploadRequest.getErrorCode(),
                        favoritesUploadRequest.getErrorMessage(),
                        favoritesUploadRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }

            logger.info("Member favorites sent to server");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);

            logger.error("Could not sync member local favorites: " + e);

            res = false;
        }

        return res;
    }

    /**
     * Downloads properties through a search with onlyNew set and stores them as this member's
     * favorites via User2.saveFavoriteProps. It returns false on an API error or any exception.
     */
    final boolean syncFavorites() {
        boolean res = true;

        try {
            // favorites
            SearchCriteria c = new SearchCriteria();
            c.onlyNew = true;

            favoritesDownloadRequest.searchParams = c;

            favoritesDownloadRequest.executeSync();

            // check for errors
            if (!favoritesDownloadRequest.isSuccessful()) {
                SecurityErrorHandler.handleApiError(context, favoritesDownloadRequest,
                        favoritesDownloadRequest.getErrorCode(),
                        favoritesDownloadRequest.getErrorMessage(),
                        favoritesDownloadRequest.getErrors());

                throw new Exception("Could not finish syncing successfully");
            }

            // save favorites
            User2.saveFavoriteProps(this.storage.getDatabase(), this.memberId.longValue(),
                    favoritesDownloadRequest.getProperties());

            logger.info("Member favorites sync completed");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);

            logger.error("Could not sync member favorites: " + e);

            res = false;
        }

        return res;
    }
}
