/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.MapView): the view that shows
 * a map, with the old getMap(). It draws nothing; its size is the size the GoogleMap stand-in
 * projects onto. The lifecycle calls the host forwards have nothing to do here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.map = new GoogleMap(context);
        map.setView(this);
    }

    /** For the map fragments: a view showing a map they made before their view. */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.setView(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public final GoogleMap getMap() {
        return map;
    }
}
