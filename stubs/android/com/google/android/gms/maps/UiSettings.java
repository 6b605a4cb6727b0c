/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.UiSettings): the map's
 * gesture switch; the stand-in's map view takes no gestures, so it keeps nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
