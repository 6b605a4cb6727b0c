package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

/**
 * Forwards a marker click to the renderer's cluster listener, finding the cluster through
 * clusterByMarker. Returns false when no listener is set, leaving default handling.
 */
class ClusterMarkerClickListener implements GoogleMap.OnMarkerClickListener{
	private final MyMarkerRenderer2 renderer;

	ClusterMarkerClickListener(MyMarkerRenderer2 myMarkerRenderer) {
		renderer = myMarkerRenderer;
	}

		@Override
		  public boolean onMarkerClick(Marker marker) {
		    return (renderer.clusterClickListener != null) && renderer.clusterClickListener
		        .onClusterClick((Cluster) renderer.clusterByMarker.get(marker));
		  }
		}
