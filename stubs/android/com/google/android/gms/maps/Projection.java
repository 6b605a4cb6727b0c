/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.Projection): turns
 * latitude/longitude into pixels of the map view and back. Web-Mercator: the world is
 * 256 dp * 2^zoom wide, the camera target sits in the middle of the view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    /**
     * The camera's tilt and bearing are ignored in this stub, so every point is projected as if
     * looking straight down with north up; the real projection tilts and rotates the mapping.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = x(camera.target.longitude, worldSize);
        this.centerY = y(camera.target.latitude, worldSize);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    static double x(double longitude, double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    static double y(double latitude, double worldSize) {
        double lat = Math.max(-GoogleMap.MAX_LATITUDE, Math.min(GoogleMap.MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
    }

    static double longitude(double x, double worldSize) {
        return x / worldSize * 360.0 - 180.0;
    }

    static double latitude(double y, double worldSize) {
        double n = Math.PI * (1.0 - 2.0 * y / worldSize);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude, worldSize) - centerX;
        // The shorter way round the world.
        if (dx > worldSize / 2.0) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2.0) {
            dx += worldSize;
        }
        double dy = y(location.latitude, worldSize) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = centerX + point.x - width / 2.0;
        double wy = centerY + point.y - height / 2.0;
        wy = Math.max(0.0, Math.min(worldSize, wy));
        return new LatLng(latitude(wy, worldSize), longitude(wx, worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
