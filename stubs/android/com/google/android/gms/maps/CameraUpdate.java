/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.CameraUpdate): a camera move
 * made by CameraUpdateFactory, applied by GoogleMap.moveCamera / animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
