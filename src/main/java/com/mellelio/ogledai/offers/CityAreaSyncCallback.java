/*
 * Handles the reply of a city-areas API call for one city. On success with a non-empty area list,
 * it saves the areas to the fragment's database and then calls loadDistricts for the same city
 * with false. A null or empty list changes nothing. On error it logs the message and passes the
 * call's own error code, message and response errors to SecurityErrorHandler.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.http.CityAreasCall;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import java.util.List;

class CityAreaSyncCallback implements ApiCallListener {
    final SearchFilterOptionsFragment owner;
    final City city;

    CityAreaSyncCallback(final SearchFilterOptionsFragment ownerFragment, City city) {
        this.owner = ownerFragment;
        this.city = city;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        List<CityArea> areas = ((CityAreasCall) apiCallBase).getAreas();

        // An empty reply neither overwrites stored areas nor triggers a reload.
        if (areas != null && areas.size() > 0) {
            CityArea.saveCityAreas(owner.database.getDatabase(), areas);
            owner.loadDistricts(city, false);
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int errorCode, String errorMsg, ApiError apiError) {
        owner.logger.error("Could not sync city areas: " + errorMsg);
        // The error details are read again from apiCallBase, not taken from this method's
        // parameters.
        SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase,
                apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getResponseErrors());

        AppUtils.assertCondition(false);
    }
}
