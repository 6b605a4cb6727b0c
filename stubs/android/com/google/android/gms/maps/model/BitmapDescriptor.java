/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.BitmapDescriptor): the
 * image of a marker, either a bitmap or the default pin.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image given to fromBitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
