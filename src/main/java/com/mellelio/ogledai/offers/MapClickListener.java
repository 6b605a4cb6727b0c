package com.mellelio.ogledai.offers;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mellelio.ogledai.utils.AppUtils;

/**
 * Opens SinglePropertyNearbyPropsActivity when the property's map is clicked. It passes the
 * property's location and the nearby properties as extras when they exist; the clicked point
 * itself is not used.
 */
class MapClickListener implements GoogleMap.OnMapClickListener {
    final SinglePropertyActivity activity;

    MapClickListener(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        Intent i = new Intent(activity, SinglePropertyNearbyPropsActivity.class);

        try {
            // A null property throws here; the exception is caught below and the screen still
            // opens.
            if (activity.property.location != null) {
                i.putExtra(SinglePropertyNearbyPropsActivity.EXTRA_POSITION, activity.property.location);
            }
            // The nearby list is added only when it has entries, so a null or empty list sends no
            // EXTRA_OTHER_POINTS at all.
            if (!(activity.nearbyProperties == null || activity.nearbyProperties.size() <= 0)) {
                i.putExtra(SinglePropertyNearbyPropsActivity.EXTRA_OTHER_POINTS, activity.nearbyProperties);
            }

        } catch (Exception e) {
            // After a failure, the activity still starts below with whatever extras were added
            // before the exception.
            e.printStackTrace();
            AppUtils.assertCondition(false);

            activity.logger.error("Could not convert nearby props to json: " + e);
        }
        activity.startActivity(i);
    }
}
