package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Forwards a marker click to the renderer's cluster item listener, finding the item through
 * markerMap. Returns false when no listener is set, leaving the map's default handling.
 */
class ClusterItemMarkerClickListener implements GoogleMap.OnMarkerClickListener {
	private final MyMarkerRenderer2 renderer;

	ClusterItemMarkerClickListener(MyMarkerRenderer2 myMarkerRenderer) {
		renderer = myMarkerRenderer;
	}

	@Override
	  public boolean onMarkerClick(Marker marker) {
	    return (renderer.clusterItemClickListener != null) && renderer.clusterItemClickListener
	        .onClusterItemClick((ClusterItem) renderer.markerMap.getItem(marker));
	  }
}
