/*
 * Shows a property's position on a map together with the nearby schools passed in the intent, and
 * lists the same schools below the map. The centre gets a green marker with the camera at zoom 15.
 * Each school gets a marker that uses its cached picture when one exists, and its MarkerOptions is
 * recorded in schoolMarkers. The list uses a SchoolAdapter over the schools and a
 * SchoolItemClickListener given both this activity and the list view. Without a position the
 * activity finishes, and neither the map nor the list is set up.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.Venue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SinglePropertyNearbySchoolsActivity extends BaseFragmentActivity {
    private static String TITLE = "Nearby Schools";
    public static final String EXTRA_POSITION = "Position";
    /**
     * Expected to hold an ArrayList of Venue; anything else is treated as no schools.
     */
    public static final String EXTRA_OTHER_POINTS = "OtherPoints";
    private ArrayList<Venue> schools;
    /**
     * Maps each school to the options its marker was built from, not to the Marker that addMarker
     * returns.
     */
    HashMap<Venue, MarkerOptions> schoolMarkers;
    GoogleMap map;

    // Name of this screen.
    @Override
    protected String getTrackingName() {
        return SinglePropertyNearbySchoolsActivity.TITLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_property_nearby_schools);
        schoolMarkers = new HashMap<Venue, MarkerOptions>();
        // Get the position from the intent.
        GeoPoint position = (GeoPoint) getIntent()
                .getSerializableExtra(
                        SinglePropertyNearbySchoolsActivity.EXTRA_POSITION);
        // Other interesting points.
        Serializable objPoints = getIntent()
                .getSerializableExtra(
                        SinglePropertyNearbySchoolsActivity.EXTRA_OTHER_POINTS);
        if (objPoints instanceof ArrayList<?>) {
            schools = (ArrayList<Venue>) objPoints;
        }
        // Defaulting to an empty list means the adapter below always receives a list, and shows no
        // rows when the extra is missing.
        schools = schools != null ? schools : new ArrayList<Venue>();
        // finish() does not end onCreate early; only the else branch keeps the map and list code
        // from running.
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
            map.setMyLocationEnabled(true);

            if (schools != null) {
                // Icons come from SinglePropertyActivity.bitmapCache, keyed by venue name. A venue
                // with no name or no cached bitmap gets an azure pin, distinct from the
                // property marker.
                HashMap<String, Bitmap> pictures = SinglePropertyActivity.bitmapCache;
                // Add the schools as well.
                for (Venue curProp : schools) {
                    // Lookup is by exact name, e.g. a school named "North High" uses only the
                    // bitmap stored under that key.
                    Bitmap picture = null;
                    if (pictures != null && curProp.name != null
                            && pictures.containsKey(curProp.name)) {
                        picture = pictures.get(curProp.name);
                    }
                    BitmapDescriptor mapPin = null;
                    if (picture == null) {
                        float color = BitmapDescriptorFactory.HUE_AZURE;
                        mapPin = BitmapDescriptorFactory.defaultMarker(color);
                    } else {
                        mapPin = BitmapDescriptorFactory.fromBitmap(picture);
                    }

                    // Each venue needs a non-null location; its name becomes the marker title.
                    MarkerOptions indicator = new MarkerOptions()
                            .position(curProp.location.toLatLng()).icon(mapPin)
                            .title(curProp.name).flat(true);
                    map.addMarker(indicator);
                    schoolMarkers.put(curProp, indicator);
                }
            }

            ListView list = (ListView) findViewById(R.id.listView_schools);
            list.setOnItemClickListener(new SchoolItemClickListener(this, list));
            SchoolAdapter adapt = new SchoolAdapter(this, schools);
            list.setAdapter(adapt);
        }
    }
}
