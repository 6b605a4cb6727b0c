package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

/**
 * Forwards an info window click to the renderer's cluster listener, finding the cluster through
 * clusterByMarker. Without a listener the click is dropped.
 */
class ClusterInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	private final MyMarkerRenderer2 renderer;

	ClusterInfoWindowClickListener(MyMarkerRenderer2 myMarkerRenderer) {
		renderer = myMarkerRenderer;
	}

	@Override
	  public void onInfoWindowClick(Marker marker) {
	    if (renderer.clusterInfoWindowClickListener != null) {
	      renderer.clusterInfoWindowClickListener
	          .onClusterInfoWindowClick((Cluster) renderer.clusterByMarker.get(marker));
	    }
	  }
}
