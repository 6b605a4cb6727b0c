/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.Marker): a marker kept
 * by the GoogleMap stand-in. Tests find markers with GoogleMap.getMarkers() and click them with
 * GoogleMap.clickMarker / clickInfoWindow.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker held by a GoogleMap; two markers are equal when their ids match.
 */
public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final float anchorU;
    private final float anchorV;
    private final boolean flat;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.flat = options.isFlat();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null");
        }
        this.position = position;
    }

    /** The image the marker shows (test hook). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isFlat() {
        return flat;
    }

    /**
     * Does nothing in this stub; in Google Maps it shows the marker's info window.
     */
    public void showInfoWindow() {
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + (title != null ? ", " + title : "") + "}";
    }
}
