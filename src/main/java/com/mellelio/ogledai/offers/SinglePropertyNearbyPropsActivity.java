/*
 * Shows one property on a map: a green marker at the intent's position, with the camera centred
 * there at zoom 15, plus an azure marker for each nearby property passed in the intent. Each
 * nearby marker is recorded in markerProperties against its Property, and a
 * PropertyInfoWindowClickListener given this activity handles info window clicks. Without a
 * position the activity finishes and no map is set up.
 */
package com.mellelio.ogledai.offers;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SinglePropertyNearbyPropsActivity extends BaseFragmentActivity {
    private static String TITLE = "Single Property Map";
    /**
     * Serializable GeoPoint extra; it is required, and the screen finishes without it.
     */
    public static final String EXTRA_POSITION = "Position";
    /**
     * Serializable extra expected to be an ArrayList of Property; a value of any other type is
     * ignored.
     */
    public static final String EXTRA_OTHER_POINTS = "OtherPoints";
    private GoogleMap map;
    /**
     * Package-private and filled only for nearby properties; the centre marker is not in it.
     */
    HashMap<Marker, Property> markerProperties;

    // Name of this screen.
    @Override
    protected String getTrackingName() {
        return SinglePropertyNearbyPropsActivity.TITLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_property_nearby_map);
        // Get the position from the intent.
        GeoPoint position = (GeoPoint) getIntent()
                .getSerializableExtra(
                        SinglePropertyNearbyPropsActivity.EXTRA_POSITION);
        // Other interesting points.
        ArrayList<Property> points = null;
        Serializable objPoints = getIntent()
                .getSerializableExtra(
                        SinglePropertyNearbyPropsActivity.EXTRA_OTHER_POINTS);
        // Only the list type is tested, so each element must be a Property with a non-null
        // location, or the marker loop below fails.
        if (objPoints instanceof ArrayList<?>) {
            points = (ArrayList<Property>) objPoints;
        }
        // Created before the position check, so it is never null, even when the screen finishes.
        markerProperties = new HashMap<Marker, Property>();

        if (position == null) {
            this.finish();
        } else {
            // Get the map.
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.my_property_map);
            map = mapFragment.getMap();

            // Show the current position.
            map.addMarker(new MarkerOptions().position(position.toLatLng())
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .flat(true));
            // Center the map on it.
            CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(
                    position.toLatLng(), 15);
            map.moveCamera(cam);
            // Turns on the map's my-location layer, which needs location permission at runtime.
            map.setMyLocationEnabled(true);

            // When an info window is clicked, show the property details.
            GoogleMap.OnInfoWindowClickListener listener = new PropertyInfoWindowClickListener(
                    this);
            map.setOnInfoWindowClickListener(listener);

            if (points != null) {
                // One descriptor is built and shared by every nearby marker.
                float color = BitmapDescriptorFactory.HUE_AZURE;
                BitmapDescriptor mapPin = BitmapDescriptorFactory
                        .defaultMarker(color);

                // Add the nearby properties as well.
                for (Property curProp : points) {
                    MarkerOptions indicator = new MarkerOptions()
                            .position(curProp.location.toLatLng())
                            .icon(mapPin).title(curProp.title).flat(true);
                    // The Marker returned by addMarker is the key, since map clicks report that
                    // object rather than the options.
                    Marker curMarker = map.addMarker(indicator);
                    markerProperties.put(curMarker, curProp);
                }
            }
        }
    }
}
