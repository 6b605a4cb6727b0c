/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.Polygon): a shape kept
 * by the GoogleMap stand-in (GoogleMap.getPolygons() lists them for tests).
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;

    /** Made by GoogleMap.addPolygon only. */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        map.removePolygon(this);
    }
}
