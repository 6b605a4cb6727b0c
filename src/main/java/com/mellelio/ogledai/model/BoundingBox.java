/*
 * Describes a map rectangle by its top-left and bottom-right corners, each built as a GeoPoint
 * from the latitude and longitude passed in.
 */
package com.mellelio.ogledai.model;

public class BoundingBox {
    public GeoPoint topLeft;
    public GeoPoint bottomRight;

    public BoundingBox(double topLeftLat, double topLeftLon, double bottomRightLat, double bottomRightLon) {
        this.topLeft = new GeoPoint(topLeftLat, topLeftLon);
        this.bottomRight = new GeoPoint(bottomRightLat, bottomRightLon);
    }
}
