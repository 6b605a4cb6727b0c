/*
 * Moves one marker smoothly between two coordinates. start drives a 0-to-1 value animator, each
 * frame interpolates latitude linearly and longitude along the shorter way around the globe, and
 * the end handler records the final position in the wrapper. If a marker manager was supplied, the
 * marker is also taken off the map and out of the renderer's lookups when the move ends.
 */
package com.mellelio.ogledai.offers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;

@TargetApi(12)
class MarkerMoveAnimation extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
{
	private final Marker marker;
	private final MarkerWrapper markerHolder;
	private final LatLng fromPosition;
	private final LatLng toPosition;
	/**
	 * Set only by setMarkerManager, which marks the move as ending in a removal.
	 */
	private boolean managerSet;
	private MarkerManager clusterManager;

	final MyMarkerRenderer2 renderer;

	MarkerMoveAnimation( final MyMarkerRenderer2                renderer,
	                     final MarkerWrapper markerHolder,
	                     final LatLng        fromPosition,
	                     final LatLng        toPosition
	)
	{
		this.renderer       = renderer;
		this.markerHolder   = markerHolder;
		this.marker         = markerHolder.marker;
		this.fromPosition   = fromPosition;
		this.toPosition     = toPosition;
	}

	public void start()
	{
		// Runs from 0 to 1 using the renderer's shared interpolator, with this object receiving
		// frame and end events.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		valueAnimator.setInterpolator(MyMarkerRenderer2.interpolator);
		valueAnimator.addUpdateListener(this);
		valueAnimator.addListener(this);
		valueAnimator.start();
	}

	public void setMarkerManager(MarkerManager manager)
	{
		clusterManager = manager;
		managerSet = true;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Only moves that end in a removal take this branch; plain moves leave the marker in
		// place.
		if (managerSet)
		{
			renderer.markerMap.remove(this.marker);
			renderer.clusterByMarker.remove(this.marker);
			clusterManager.remove(this.marker);
		}

		// The wrapper's position changes only here, so during the move it still holds the earlier
		// value.
		markerHolder.position = this.toPosition;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		// Fraction 0 gives fromPosition and 1 gives toPosition, for example latitude 40 to 50 at
		// 0.3 gives 43.
		float t = animation.getAnimatedFraction();
		double lat = (this.toPosition.latitude - this.fromPosition.latitude)
				* t + this.fromPosition.latitude;

		double lngDelta = this.toPosition.longitude - this.fromPosition.longitude;

		// take the shortest path across the 180th meridian.
		if (Math.abs(lngDelta) > 180)
		{
			// From longitude 170 to -170 the delta is -340; adding 360 makes it 20, so the marker
			// moves 20 degrees east instead of 340 west.
			lngDelta -= Math.signum(lngDelta) * 360;
		}

		double lng = lngDelta * t + this.fromPosition.longitude;

		LatLng newPosition = new LatLng(lat, lng);
		this.marker.setPosition(newPosition);
	}
}
