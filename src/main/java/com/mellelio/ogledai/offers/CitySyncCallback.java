/*
 * Handles the reply of a get-cities API call for one Country. On success with a non-empty list, it
 * saves the cities to the fragment's database and calls loadCities for that country with false. A
 * null or empty list changes nothing. On error it logs the message and forwards the call's error
 * details to SecurityErrorHandler.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.http.GetCitiesCall;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import java.util.List;

class CitySyncCallback implements ApiCallListener {
    final SearchFilterOptionsFragment owner;
    /**
     * Holds the Country whose cities are being synced; it is handed back to loadCities after the
     * save.
     */
    final Country city;

    CitySyncCallback(final SearchFilterOptionsFragment ownerFragment, Country city) {
        this.owner = ownerFragment;
        this.city = city;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        List<City> cities;
        cities = ((GetCitiesCall) apiCallBase).getCities();
        // Saving and reloading happen only for at least one city, so an empty reply leaves stored
        // cities as they are.
        if (cities != null && cities.size() > 0) {
            City.saveCities(owner.database.getDatabase(), cities);
            owner.loadCities(city, false);
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int errorCode, String errorMsg, ApiError apiError) {
        owner.logger.error("Could not sync cities: " + errorMsg);
        SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase,
                apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getResponseErrors());

        AppUtils.assertCondition(false);
    }
}
