/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.CameraUpdateFactory): makes
 * the camera moves the app asks for.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return new CameraPosition(latLng, zoom, 0.0f, 0.0f);
            }
        });
    }

    /**
     * The camera looks at the middle of the bounds, at the highest zoom that shows all of them
     * inside the view less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                double unit = Projection.worldSize(0.0f, map.getDensity());
                double west = Projection.x(bounds.southwest.longitude, unit);
                double east = Projection.x(bounds.northeast.longitude, unit);
                if (east < west) {
                    east += unit;
                }
                double north = Projection.y(bounds.northeast.latitude, unit);
                double south = Projection.y(bounds.southwest.latitude, unit);
                // Before layout these sizes come from the screen in this stub; the real
                // two-argument newLatLngBounds throws IllegalStateException when the map view has
                // no size yet.
                double width = Math.max(1, map.getViewWidth() - 2 * padding);
                double height = Math.max(1, map.getViewHeight() - 2 * padding);
                double zoomX = east > west ? log2(width / (east - west)) : GoogleMap.MAX_ZOOM;
                double zoomY = south > north ? log2(height / (south - north)) : GoogleMap.MAX_ZOOM;
                float zoom = (float) Math.min(zoomX, zoomY);
                double centerX = (west + east) / 2.0;
                if (centerX >= unit) {
                    centerX -= unit;
                }
                LatLng target = new LatLng(Projection.latitude((north + south) / 2.0, unit),
                        Projection.longitude(centerX, unit));
                return new CameraPosition(target, zoom, 0.0f, 0.0f);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
