/*
 * Switches the offers map between a lasso-drawing mode and normal browsing, and uses whether the
 * fragment's imageView is null as the mode flag. On entering the mode it locks map gestures, shows
 * a transparent overlay above the map, starts an empty point list and polyline, and sends overlay
 * touches to a LassoTouchListener. On leaving the mode it drops the drawing state, unlocks the
 * map, rebuilds the clustered markers from every offer that has a location, and reports the full
 * offer list to the result listener. Nothing happens until the fragment's googleMap exists.
 */
package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Property;

import java.util.ArrayList;
import java.util.List;

class DrawToggleClickListener implements View.OnClickListener {

    final OffersMapFragment fragment;
    final View rootView;

    DrawToggleClickListener(OffersMapFragment fragment, View rootView) {

        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {

        if (fragment.googleMap != null) {

            // Get current zoom and save it
            CameraPosition currentCamera;
            currentCamera = fragment.googleMap.getCameraPosition();

            // Zoom is truncated, not rounded, when stored: a camera zoom of 14.7 is saved as 14.
            fragment.zoomLevel = (int) currentCamera.zoom;

            // unlock screen if fragment.imageView is already enabled
            if (fragment.imageView == null) {

                // enable drawing
                fragment.drawActive = false;

                // Gestures are locked so touches reach the overlay instead of panning or zooming
                // the map underneath.
                fragment.googleMap.getUiSettings().setAllGesturesEnabled(false);

                fragment.imageView = (ImageView) rootView.findViewById(R.id.viewOnMap);

                fragment.imageView.setBackgroundResource(R.color.transp);
                fragment.imageView.setVisibility(View.VISIBLE);
                // The overlay is brought to the front so it sits above the map and receives the
                // touches.
                fragment.imageView.bringToFront();

                // A fresh point list and polyline are created on each entry, so a new lasso never
                // continues a previous one.
                fragment.drawnPoints = new ArrayList<>();

                fragment.drawnPath = new PolylineOptions();

                // Touches on the overlay go to a LassoTouchListener built from this listener.
                fragment.imageView.setOnTouchListener(new LassoTouchListener(this));
            } else {
                // disable
                fragment.drawActive = false;
                // clear existing drawn stuff
                fragment.drawnPoints = null;
                fragment.drawnPath = null;
                // Pending and last positions are cleared along with the path, so no part of an old
                // gesture carries into the next session.
                fragment.pendingPosition = null;
                fragment.lastPosition = null;
                // unlock map
                fragment.googleMap.getUiSettings().setAllGesturesEnabled(true);

                // reload ALL map data
                fragment.googleMap.clear();

                // All cluster items are removed and clustering is rerun, so the map is emptied
                // before the offers are added back.
                fragment.clusterManager.clearItems();

                // Clustering errors are logged and swallowed, so the rest of the reset (markers,
                // count, listener, overlay) still runs.
                try {
                    fragment.clusterManager.cluster();
                } catch (Exception ex) {
                    fragment.logger.error("Unhandled exception while clustering: " + ex);
                }

                if (fragment.offers != null) {
                    List<PropertyClusterItem> items = new ArrayList<>();
                    for (int i = 0; i < fragment.offers.size(); i++) {

                        Property offer = fragment.offers.get(i);

                        // Offers without a location get no marker, but they are still counted
                        // below.
                        if (offer.location != null) {
                            PropertyClusterItem offerMarker = new PropertyClusterItem(
                                    offer.location.toLatLng(),
                                    offer.costFormatted,
                                    0);

                            offerMarker.setProperty(offer);

                            items.add(offerMarker);
                        }
                    }
                    fragment.clusterManager.addItems(items);
                    try {
                        fragment.clusterManager.cluster();
                    } catch (Exception ex) {
                        fragment.logger.error("Unhandled exception while clustering: " + ex);
                    }
                }

                // The count covers every offer, including those with no marker: 10 offers, 2
                // without a location, gives 8 markers and visibleCount 10.
                fragment.visibleCount = fragment.offers != null ? fragment.offers.size() : 0;

                if (fragment.resultListener != null) {
                    // The listener gets the whole unfiltered offer list, so any lasso filtering is
                    // undone from its point of view.
                    fragment.resultListener.onResultsCounted(
                            fragment, fragment.pageNumber, fragment.offers);
                }

                // disable view
                fragment.imageView.setVisibility(View.GONE);
                // Setting imageView back to null marks the mode as off, so the next click takes
                // the entry branch again.
                fragment.imageView = null;
            }
        }
    }
}
