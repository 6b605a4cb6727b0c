/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.MapsInitializer): the old
 * initialize(Context) that returns a status code; the stand-in needs no setup, so it always
 * answers success (0, ConnectionResult.SUCCESS).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
