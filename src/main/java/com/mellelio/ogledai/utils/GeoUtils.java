package com.mellelio.ogledai.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances on the earth's surface.
 */
public class GeoUtils {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * The great-circle distance in km (haversine); Double.MAX_VALUE when either point is missing.
     */
    public static double distanceKm(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return Double.MAX_VALUE;
        }

        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);

        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
