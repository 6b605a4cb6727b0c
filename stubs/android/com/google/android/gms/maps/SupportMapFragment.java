/*
 * Stand-in for Google Play Services Maps (com.google.android.gms.maps.SupportMapFragment): a
 * support-library Fragment holding a MapView, with the old getMap(). The map exists as soon as the
 * fragment is attached to its activity, so getMap() returns null only before that.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleMap googleMap = getMap();
        return new MapView(inflater.getContext(), googleMap != null ? googleMap : new GoogleMap(inflater.getContext()));
    }

    public final GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
