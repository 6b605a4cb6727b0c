/*
 * Creates the map markers for one cluster when the animation queue runs it. A cluster too small to
 * group gets one marker per item, and a marker already recorded for an item is reused. Otherwise
 * the cluster gets a single marker. When a start position is given, each new marker is placed
 * there and a move animation to its real position is queued. Every marker produced is wrapped and
 * added to the caller's set.
 */
package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

class ClusterMarkerAdder
{
	final MyMarkerRenderer2 renderer;
	private final Cluster cluster;
	/**
	 * Caller-owned set that receives one wrapper for every marker created or reused here.
	 */
	private final Set<MarkerWrapper> markers;
	/**
	 * Start point for the move animations; null places markers directly at their final positions.
	 */
	private final LatLng position;

	public ClusterMarkerAdder( final MyMarkerRenderer2 renderer,
	                           final Cluster           cluster,
	                           final Set               markers,
	                           final LatLng            position
	)
	{
		this.renderer    = renderer;
		this.cluster     = cluster;
		this.markers     = markers;
		this.position    = position;
	}

	final void addMarkers( AnimationQueueHandler animationQueue )
	{
		// The renderer decides per cluster whether items are drawn singly or as one cluster
		// marker.
		if (renderer.shouldRenderAsCluster( this.cluster ) == false )
		{
			for ( ClusterItem item : ( Collection<ClusterItem> )this.cluster.getItems() )
			{
				Marker marker = renderer.markerMap.getMarker( item );

				MarkerWrapper markerHolder;

				// Only items without a recorded marker get a new one; an existing marker keeps its
				// position.
				if (marker == null)
				{
					MarkerOptions opt = new MarkerOptions();

					if (this.position != null) opt.position( this.position );
					else opt.position( item.getPosition() );

					renderer.renderItemIcon( item, opt );
					marker = renderer.clusterManager.getMarkerCollection().addMarker( opt );
					markerHolder = new MarkerWrapper( marker );
					renderer.markerMap.put( item, marker );

					// Animates from the start point to the item's own position only for markers
					// created here.
					if (this.position != null) animationQueue.enqueueAnimation( markerHolder, this.position, item.getPosition() );
				}
				else markerHolder = new MarkerWrapper( marker );

				// Called for new and reused markers alike.
				renderer.onItemMarkerAdded(item, marker);
				this.markers.add( markerHolder );
			}
		}
		else
		{
			// Starts at the given point when there is one, otherwise at the cluster centre.
			MarkerOptions opt = new MarkerOptions().position( this.position == null ? this.cluster.getPosition() : this.position );
			renderer.renderClusterIcon( this.cluster, opt );

			Marker               marker       = renderer.clusterManager.getClusterMarkerCollection().addMarker( opt );
			MarkerWrapper markerHolder = new MarkerWrapper( marker );
			// Recorded so the cluster can later be found from its marker, and removed with it.
			renderer.clusterByMarker.put( marker, this.cluster );

			if (this.position != null) animationQueue.enqueueAnimation( markerHolder, this.position, this.cluster.getPosition() );

			renderer.onClusterMarkerAdded( this.cluster, marker );
			this.markers.add( markerHolder );
		}
	}
}
