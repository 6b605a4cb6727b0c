package com.mellelio.ogledai.offers;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mellelio.ogledai.model.Property;

/**
 * Opens the details of the nearby property whose info window was tapped. The property's own
 * marker has no entry in markerProperties, so its window opens nothing.
 */
class PropertyInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final SinglePropertyNearbyPropsActivity activity;

    PropertyInfoWindowClickListener(final SinglePropertyNearbyPropsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Property p = activity.markerProperties.get(marker);

        if (p != null) {
            Intent i = new Intent(activity, SinglePropertyActivity.class);
            i.putExtra(SinglePropertyActivity.EXTRA_SID, p.serverId);
            i.putExtra(SinglePropertyActivity.EXTRA_URI, p.offerUri);
            activity.startActivity(i);
        }
    }
}
