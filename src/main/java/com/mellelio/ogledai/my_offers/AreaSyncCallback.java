/*
 * Handles the CityAreasCall result for one city. A non-empty area list is written to the
 * fragment's database, and the fragment's areas for that city are reloaded. A failure is logged
 * with its message, and the call's error code, message and details go to SecurityErrorHandler.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.http.CityAreasCall;
import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

import java.util.List;

class AreaSyncCallback implements ApiCallListener {
    final ManagePropDataFragment fragment;

    final City city;

    AreaSyncCallback(ManagePropDataFragment managepropdatafragment, City city) {
        fragment = managepropdatafragment;
        this.city = city;
    }

    @Override
    public void onSuccess(ApiCallBase apicallbase) {
        List list = ((CityAreasCall) apicallbase).getAreas();
        // A null or empty response leaves the stored areas and the area spinner as they were.
        if (list != null && list.size() > 0) {
            CityArea.saveCityAreas(fragment.dataStore.getDatabase(), list);
            // The reload after saving passes false, while CityItemSelectedListener passes true for
            // a fresh city pick.
            fragment.loadCityAreas(city, false);
        }
    }

    @Override
    public void onError(ApiCallBase apicallbase, int i, String s, ApiError apierror) {
        fragment.logger.error((new StringBuilder()).append("Could not sync city areas: ").append(s).toString());
        SecurityErrorHandler.handleApiError(apicallbase.getContext(), apicallbase, apicallbase.getLastErrorCode(),
                apicallbase.getLastErrorMessage(), apicallbase.getLastErrorDetails());
        AppUtils.assertCondition(false);
    }
}
