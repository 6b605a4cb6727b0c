/*
 * Looks up the tapped Venue in the activity's schoolMarkers and animates activity.map to that
 * marker's position at zoom 15.
 */
package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.model.Venue;

/**
 * Centres the nearby-schools map on the school tapped in the list, through the marker kept for it
 * in schoolMarkers.
 */
class SchoolItemClickListener implements AdapterView.OnItemClickListener {
    final SinglePropertyNearbySchoolsActivity activity;
    final ListView list;

    SchoolItemClickListener(final SinglePropertyNearbySchoolsActivity activity, ListView list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list item is cast to Venue and used as the key for its marker.
        MarkerOptions marker = activity.schoolMarkers.get((Venue) list.getItemAtPosition(position));

        // A venue without a marker, or a map that is still null, leaves the camera where it is.
        if (marker != null && activity.map != null) {
            activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
        }
    }
}
