/*
 * Applies the result of a property search to the map fragment. On success the request's properties
 * and count replace offers and pageNumber, the markers are refreshed, and the top panel and
 * progress bar are hidden. On error the results are reset to empty and the cluster items are
 * cleared. The top panel then shows the map_bounding_rect_too_large text only when the error code
 * is 4003.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;

class PropsFetchCallback implements com.valrario.lightcast.network.ApiCallListener {
    final OffersMapFragment fragment;

    PropsFetchCallback(OffersMapFragment offersMapFragment) {
        fragment = offersMapFragment;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        // Results are applied only while the activity is alive and isCancelled() is false; otherwise the
        // reply is dropped.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !apiCallBase.isCancelled()) {
            // Any other ApiCallBase type would throw ClassCastException here.
            PropertySearchRequest request = (PropertySearchRequest) apiCallBase;
            fragment.offers = request.getProperties();
            // pageNumber takes the request's count, which the lasso later passes on to
            // resultListener.
            fragment.pageNumber = request.getCount();
            fragment.refreshMarkers();
            fragment.topPanel.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, com.valrario.lightcast.network.ApiError error) {
        // Unlike success, this does not check isCancelled, so a cancelled call still resets the
        // fragment on error.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.logger.error("Could not fetch props: " + message, " server error: " + error);
            SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(),
                    apiCallBase.getErrors());
            fragment.offers = null;
            fragment.pageNumber = 0;
            fragment.visibleCount = 0;
            fragment.progressBar.setVisibility(View.GONE);
            // Skipped when the cluster manager is null; otherwise the items are cleared and
            // reclustered so the old markers disappear.
            if (fragment.clusterManager != null) {
                fragment.clusterManager.clearItems();
                try {
                    fragment.clusterManager.cluster();
                } catch (Exception e) {
                    fragment.logger.error("Unhandled exception while clustering: " + e);
                }
            }
            // A null error or any other code hides the top panel instead.
            if (error != null && error.code == 4003) {
                fragment.topPanelText.setText(fragment.getString(R.string.map_bounding_rect_too_large));
                fragment.topPanel.setVisibility(View.VISIBLE);
            } else {
                fragment.topPanel.setVisibility(View.GONE);
            }
        }
    }
}
