/*
 * Handles the GetCitiesCall result for one country. A non-empty city list is saved to the
 * fragment's database, and loadCities reloads that country's cities. A failure is logged with its
 * message, and the call's error code, message and details go to SecurityErrorHandler.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.http.GetCitiesCall;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import java.util.List;

class CitiesSyncCallback implements ApiCallListener {
    final ManagePropDataFragment fragment;

    final Country country;

    CitiesSyncCallback(ManagePropDataFragment managepropdatafragment, Country country) {
        fragment = managepropdatafragment;
        this.country = country;
    }

    @Override
    public void onSuccess(ApiCallBase apicallbase) {
        List list = ((GetCitiesCall) apicallbase).getCities();
        // A null or empty list keeps the cities already stored, and the city spinner is not
        // reloaded.
        if (list != null && list.size() > 0) {
            City.saveCities(fragment.dataStore.getDatabase(), list);
            fragment.loadCities(country, false);
        }
    }

    @Override
    public void onError(ApiCallBase apicallbase, int i, String s, ApiError apierror) {
        fragment.logger.error((new StringBuilder()).append("Could not sync cities: ").append(s).toString());
        SecurityErrorHandler.handleApiError(apicallbase.getContext(), apicallbase, apicallbase.getLastErrorCode(),
                apicallbase.getLastErrorMessage(), apicallbase.getLastErrorDetails());
        AppUtils.assertCondition(false);
    }
}
