/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.PolygonOptions): the
 * outline and colours of a shape added with GoogleMap.addPolygon.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for a polygon's outline and colours; getPoints returns the live list.
 */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private int fillColor = 0x00000000;
    private int strokeColor = 0xff000000;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
