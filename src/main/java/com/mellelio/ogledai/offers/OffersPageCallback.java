/*
 * Connects the network library's listener to OffersListFragment. On success it passes the
 * request's offers and total count to showPage. On error it logs the failure, hands it to
 * SecurityErrorHandler and ends the fragment's loading state through showPageFailed.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;

/**
 * The reply to one page of OffersListFragment's search. Replies for a list without a view, or a
 * cancelled request, are dropped.
 */
class OffersPageCallback implements com.valrario.lightcast.network.ApiCallListener {
    /**
     * One callback is created per request in fetchPage, so each reply reaches the fragment that
     * started it.
     */
    final OffersListFragment fragment;

    OffersPageCallback(OffersListFragment offersListFragment) {
        fragment = offersListFragment;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        if (fragment.listView != null && !apiCallBase.isCancelled()) {
            PropertySearchRequest request = (PropertySearchRequest) apiCallBase;
            // getCount becomes the fragment's totalCount, which decides whether more pages are
            // fetched.
            fragment.showPage(request.getProperties(), request.getCount());
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, com.valrario.lightcast.network.ApiError error) {
        if (fragment.listView != null && !apiCallBase.isCancelled()) {
            fragment.logger.error("Could not fetch props: " + message, " server error: " + error);
            // The handler receives the request's own error code, message and error list, not the
            // values passed into onError.
            SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(),
                    apiCallBase.getErrors());
            fragment.showPageFailed();
        }
    }
}
