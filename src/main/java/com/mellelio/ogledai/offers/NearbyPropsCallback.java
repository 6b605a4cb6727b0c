/*
 * Finishes the fetch of properties near the shown one. On success it copies the list from the
 * activity's nearbyTask into nearbyProperties, which the map click handler later passes on. When a
 * map exists and the list is non-empty, it adds one flat azure marker per located property, titled
 * with the property title. Success and failure both clear nearbyFetching and nearbyTask; failure
 * also logs and forwards the error details. Nothing runs once the activity is finishing.
 */
package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class NearbyPropsCallback implements ApiCallListener {
    final SinglePropertyActivity activity;

    NearbyPropsCallback(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        if (!activity.isFinishing()) {
            // The list is read from activity.nearbyTask, not from apiCallBase, so the task must
            // still be set here; it is cleared only at the end of this method.
            activity.nearbyProperties = activity.nearbyTask.getProperties();

            if (activity.map != null && (activity.nearbyProperties != null && activity.nearbyProperties.size() > 0)) {
                MarkerOptions markerOptions;
                // One marker descriptor is built and shared by every marker in the loop.
                BitmapDescriptor marker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);

                for (Property prop : activity.nearbyProperties) {
                    // Properties without a location are skipped, so there can be fewer markers
                    // than properties. For example, 5 properties with 2 lacking a location give 3
                    // markers.
                    if (prop.location != null) {
                        markerOptions = new MarkerOptions()
                                .position(prop.location.toLatLng())
                                .icon(marker)
                                .title(prop.title)
                                .flat(true);

                        activity.map.addMarker(markerOptions);
                    }
                }
            }

            activity.nearbyFetching = false;
            activity.nearbyTask = null;
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int errorCode, String errorMsg, ApiError error) {
        if (!activity.isFinishing()) {
            activity.logger.error("Could not fetch nearby props: " + errorMsg);
            SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getResponseErrors());

            AppUtils.assertCondition(false);

            activity.nearbyFetching = false;
            activity.nearbyTask = null;
        }
    }
}
