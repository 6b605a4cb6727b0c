package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Forwards an info window click to the renderer's cluster item listener, finding the item through
 * markerMap. Without a listener the click is dropped.
 */
class ClusterItemInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	private final MyMarkerRenderer2 renderer;

	ClusterItemInfoWindowClickListener(MyMarkerRenderer2 myMarkerRenderer) {
		renderer = myMarkerRenderer;
	}

	@Override
	  public void onInfoWindowClick(Marker marker) {
	    if (renderer.clusterItemInfoWindowClickListener != null) {
	      renderer.clusterItemInfoWindowClickListener
	          .onClusterItemInfoWindowClick((ClusterItem) renderer.markerMap.getItem(marker));
	    }
	  }
	}
