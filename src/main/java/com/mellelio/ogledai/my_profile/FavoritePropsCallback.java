/*
 * Handles the favourites fetch started by SavedOffersFragment.refreshFavorites. On success the
 * returned properties are stored as the user's favourites and the fragment rebuilds its list from
 * the database. On failure the error is logged and handed to SecurityErrorHandler. In both cases
 * the progress bar is hidden, unless the activity is finishing.
 */
package com.mellelio.ogledai.my_profile;

import android.view.View;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class FavoritePropsCallback implements ApiCallListener {

    final SavedOffersFragment fragment;
    final BaseFragmentActivity activity;
    /**
     * Holds the user's server id passed in by refreshFavorites; it is used as the owner of the
     * saved favourites.
     */
    final long propertyId;

    FavoritePropsCallback(SavedOffersFragment s, BaseFragmentActivity activity, long userId) {
        this.fragment = s;
        this.activity = activity;
        this.propertyId = userId;
    }

    @Override
    public void onSuccess(ApiCallBase apicallbase) {
        // results are ignored once the activity is closing
        if (activity.isFinishing())
            return;

        PropertySearchRequest mr = (PropertySearchRequest) apicallbase;
        User2.saveFavoriteProps(activity.getRepository().getDatabase(), propertyId, mr.getProperties());

        fragment.progressBar.setVisibility(View.GONE);

        // reload offers
        fragment.loadOffers();
    }

    @Override
    public void onError(ApiCallBase apicallbase, int i, String s, ApiError apierror) {
        // When finishing, this returns before any work, so the progress bar is left as it is.
        if (activity.isFinishing())
            return;

        fragment.logger.error("Could not fetch favorite props: " + s);

        SecurityErrorHandler.handleApiError(apicallbase.getContext(), apicallbase,
                apicallbase.getLastErrorCode(), apicallbase.getLastErrorMessage(), apicallbase.getLastErrorDetails());

        AppUtils.assertCondition(false);

        fragment.progressBar.setVisibility(View.GONE);
    }
}
