/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.BitmapDescriptor): the
 * image of a marker, either a bitmap or the default pin in a hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image given to fromBitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The hue of a default pin (BitmapDescriptorFactory.HUE_*), or -1 for a bitmap. */
    public float getHue() {
        return hue;
    }
}
