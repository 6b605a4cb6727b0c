/*
 * Serializable latitude/longitude pair that converts to and from the Maps LatLng type. Both
 * constructors and fromLatLng copy the two coordinates, and toLatLng builds a new LatLng on every
 * call.
 */
package com.mellelio.ogledai.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GeoPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;

    public GeoPoint(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public GeoPoint(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
    }

    public static GeoPoint fromLatLng(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

}
