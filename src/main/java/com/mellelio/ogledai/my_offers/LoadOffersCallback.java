/*
 * Handles the result of one page request for the user's featured offers. On success each returned
 * property is written to the local database, the fragment's paging state (offset, lastLoadedCount
 * and its flags) is updated, and the rows are appended to the list view. On error the flags are
 * cleared, lastLoadedCount is zeroed and the progress bar is hidden. Both paths change nothing
 * once the activity is null or finishing.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;

import java.util.List;

class LoadOffersCallback implements com.valrario.lightcast.network.ApiCallListener {
    final MyOffersFragment fragment;
    final BaseFragmentActivity activity;

    LoadOffersCallback(MyOffersFragment fragment, BaseFragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiCallBase apiCall) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        fragment.loading = false;

        // When isCancelled() is true, the page is discarded: flags are cleared and lastLoadedCount is set
        // to zero, and initialLoadDone stays unchanged.
        if (apiCall.isCancelled()) {
            fragment.progressBar.setVisibility(View.GONE);

            fragment.loadingMore = false;
            fragment.loading = false;

            fragment.lastLoadedCount = 0;

            return;
        }

        fragment.loadingMore = false;

        PropertySearchRequest fgReq1 = (PropertySearchRequest) apiCall;

        List<Property> favOffers = fgReq1.getProperties();

        if (favOffers != null) {
            for (Property o : favOffers) {
                // fetchPage calls Property.deleteProperty for the session before requesting offset
                // 0, so the stored rows build up page by page from the first page.
                Property.saveProperty(activity.getRepository().getDatabase(), o, true);
            }
        }

        fragment.initialLoadDone = true;
        // Reset first so a null or empty page leaves the count at zero, and canLoadMore() then turns false.
        fragment.lastLoadedCount = 0;

        // stop loading
        fragment.progressBar.setVisibility(View.GONE);

        try {
            if (favOffers != null && favOffers.size() > 0) {
                try {
                    fragment.lastLoadedCount = favOffers.size();
                    // Offset advances by the rows actually received: with a page size of 20, a
                    // full page from offset 0 moves it to 20 and canLoadMore() stays true; a page
                    // of 7 moves it to 27, and canLoadMore() then turns false.
                    fragment.offset += fragment.lastLoadedCount;
                    fragment.logger.info("Adding " + favOffers.size() + " records to the list");

                    if (fragment.listView != null) {
                        fragment.listView.appendItems(favOffers);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.logger.error("Unhandled exception while reloading records in load more: " + e);
                    AppUtils.assertCondition(false);
                }
            }
        } finally {
            // The finally block makes finishLoading() run on every path past the cancel check,
            // including a null or empty page and an exception thrown while appending.
            if (fragment.listView != null) {
                fragment.listView.finishLoading();
            }

        }
    }

    @Override
    public void onError(ApiCallBase apiCall, int errorCode, String errorMessage, com.valrario.lightcast.network.ApiError error) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        fragment.logger.error("Could not fetch favorite props: " + errorMessage);

        // The shared handler gets the call's own error fields, not the errorCode and errorMessage
        // parameters of this method.
        SecurityErrorHandler.handleApiError(apiCall.getContext(), apiCall,
                apiCall.getErrorCode(), apiCall.getErrorMessage(), apiCall.getErrors());

        AppUtils.assertCondition(false);

        // Unlike the success path, initialLoadDone is left unchanged, so after a failed first
        // fetch canLoadMore() still returns true.
        fragment.progressBar.setVisibility(View.GONE);

        fragment.loadingMore = false;
        fragment.loading = false;

        fragment.lastLoadedCount = 0;

    }
}
