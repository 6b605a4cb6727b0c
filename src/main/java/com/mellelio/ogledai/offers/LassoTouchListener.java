/*
 * Turns finger strokes into a lasso on the fragment's map and keeps only the loaded offers inside
 * it. Down and move events project the touch to a map position, append it to drawnPoints and
 * drawnPath and redraw the polyline. Up clears the map and the cluster items, draws the outline
 * and a transparent polygon, and tests each offer's screen position against the drawn shape.
 * Matches become cluster items, their count goes to visibleCount and resultListener, and the
 * camera moves to one of them. drawActive then makes later touches return early.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.PolygonOptions;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Property;

import java.util.ArrayList;

class LassoTouchListener implements View.OnTouchListener {
    final DrawToggleClickListener mapFragment;

    LassoTouchListener(DrawToggleClickListener lassoMapHolder) {
        mapFragment = lassoMapHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called for every event, before any other check.
        v.performClick();

        // Without a map there is no projection, so the touch is left unconsumed.
        if (mapFragment.fragment.googleMap == null) {
            return false;
        }

        // While drawActive is true, touches are consumed and nothing is drawn.
        if (mapFragment.fragment.drawActive) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();

        int i = event.getAction();

        Point point = new Point();
        // Coordinates are truncated to whole pixels, e.g. 120.7 becomes 120.
        point.x = (int) x;
        point.y = (int) y;

        switch (i) {
            case MotionEvent.ACTION_MOVE:
                mapFragment.fragment.touchPosition = mapFragment.fragment.googleMap.getProjection().
                        fromScreenLocation(point);
                mapFragment.fragment.drawnPoints.add(mapFragment.fragment.touchPosition);
                mapFragment.fragment.drawnPath.add(mapFragment.fragment.touchPosition);

                // The same PolylineOptions keeps growing, so each move adds a new polyline that
                // repeats the whole path so far.
                mapFragment.fragment.drawnPath.width(5).color(Color.BLACK);
                mapFragment.fragment.googleMap.addPolyline(mapFragment.fragment.drawnPath);
                break;
            case MotionEvent.ACTION_DOWN:
                mapFragment.fragment.pendingPosition = mapFragment.fragment.googleMap.getProjection()
                        .fromScreenLocation(point);
                mapFragment.fragment.drawnPoints.add(mapFragment.fragment.pendingPosition);
                mapFragment.fragment.drawnPath.add(mapFragment.fragment.pendingPosition);
                mapFragment.fragment.drawnPath.width(5).color(Color.BLACK);
                mapFragment.fragment.googleMap.addPolyline(mapFragment.fragment.drawnPath);
                break;
            case MotionEvent.ACTION_UP:
                mapFragment.fragment.lastPosition = mapFragment.fragment.googleMap.getProjection().fromScreenLocation(point);
                mapFragment.fragment.drawnPoints.add(mapFragment.fragment.lastPosition);

                // When this check passes, the start point is appended to drawnPath so the outline
                // closes back where the stroke began.
                if (mapFragment.fragment.pendingPosition != mapFragment.fragment.lastPosition) {
                    mapFragment.fragment.drawnPath.add(mapFragment.fragment.pendingPosition);
                    mapFragment.fragment.drawnPath.width(5).
                            color(Color.BLACK);
                    mapFragment.fragment.googleMap.addPolyline(mapFragment.fragment.drawnPath);
                }

                // Clearing the map removes the stroke polylines and all markers; the cluster
                // manager is emptied and reclustered to match.
                mapFragment.fragment.googleMap.clear();
                mapFragment.fragment.clusterManager.clearItems();
                try {
                    mapFragment.fragment.clusterManager.cluster();
                } catch (Exception e) {
                    mapFragment.fragment.logger.error("Unhandled exception while clustering: " + e);
                }

                // Redraws the outline after the clear by appending drawnPoints to the path's
                // existing points.
                mapFragment.fragment.drawnPath.addAll(mapFragment.fragment.drawnPoints);
                mapFragment.fragment.drawnPath.width(5).
                        color(Color.BLACK);
                mapFragment.fragment.googleMap.addPolyline(mapFragment.fragment.drawnPath);

                // The containment test works in screen pixels: drawn points and each offer
                // location go through the same current projection.
                ArrayList<Point> points = mapFragment.fragment.toScreenPoints(mapFragment.fragment.drawnPoints);

                PointInPolygon pointsInPolygons = new PointInPolygon(points);

                mapFragment.fragment.googleMap.addPolygon(new PolygonOptions()
                        .addAll(mapFragment.fragment.drawnPoints)
                        .fillColor(mapFragment.fragment.getResources().getColor(R.color.transp)).strokeColor(0));

                ArrayList<PropertyClusterItem> toAdd = new ArrayList<>();
                ArrayList<Property> allProperties = new ArrayList<>();

                int c = 0;

                if (mapFragment.fragment.offers != null) {
                    int l = mapFragment.fragment.offers.size();

                    for (int k = 0; k < l; k++) {
                        Property off = mapFragment.fragment.offers.get(k);

                        // Offers without a location cannot be projected, so they are skipped and
                        // never count as inside.
                        if (off.location == null) {
                            continue;
                        }

                        Point p = mapFragment.fragment.googleMap.getProjection()
                                .toScreenLocation(off.location.toLatLng());

                        if (pointsInPolygons.contains(p.x, p.y)) {
                            // Each marker's title is the offer's cost text, and its type is always
                            // 0.
                            PropertyClusterItem item = new PropertyClusterItem(off.location.toLatLng(),
                                    off.getCostText(mapFragment.fragment.getActivity().getApplicationContext()),
                                    0);
                            item.setProperty(off);
                            toAdd.add(item);

                            // Overwritten on each match, so the camera ends on the last matching
                            // offer in list order.
                            mapFragment.fragment.cameraTarget = off.location.toLatLng();
                            c++;

                            allProperties.add(off);
                        }
                    }
                }

                // This is zero when nothing matches or offers is null; the listener still gets the
                // page number and an empty list.
                mapFragment.fragment.visibleCount = c;

                if (mapFragment.fragment.resultListener != null) {
                    mapFragment.fragment.resultListener.onResultsCounted(mapFragment.fragment, mapFragment.fragment.pageNumber, allProperties);
                }

                // With no match, the map shows only the lasso, with no markers and no camera move.
                if (toAdd.size() > 0) {
                    mapFragment.fragment.clusterManager.addItems(toAdd);
                    try {
                        mapFragment.fragment.clusterManager.cluster();
                    } catch (Exception e) {
                        mapFragment.fragment.logger.error("Unhandled exception while clustering: " + e);
                    }
                    mapFragment.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapFragment.fragment.cameraTarget, mapFragment.fragment.zoomLevel));
                }

                // Once the lasso is complete, map gestures come back on and the drawing overlay is
                // hidden.
                mapFragment.fragment.googleMap.getUiSettings().setAllGesturesEnabled(true);

                mapFragment.fragment.imageView.setVisibility(View.GONE);
                mapFragment.fragment.drawActive = true;
                break;
        }
        // Every other action, such as cancel, is also consumed.
        return true;
    }
}
