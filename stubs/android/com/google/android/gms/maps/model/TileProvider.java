/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.model.TileProvider): the type
 * that android-maps-utils' heatmap tile provider implements.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
