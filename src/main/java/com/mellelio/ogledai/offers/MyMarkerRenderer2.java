package com.mellelio.ogledai.offers;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Point;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Draws the clusters of a ClusterManager as markers. Each new cluster set is rendered on a worker
 * thread (RenderTask, one at a time through RenderHandler); the marker changes themselves run on
 * the main thread through AnimationQueueHandler. With animate set, markers grow out of the nearest
 * old cluster when zooming in and slide into the nearest new cluster when zooming out.
 */
public abstract class MyMarkerRenderer2<T extends ClusterItem> implements ClusterRenderer<T>
{
  static final TimeInterpolator interpolator = new DecelerateInterpolator();

  protected boolean animate = true;

  final GoogleMap         map;
  final ClusterManager<T> clusterManager;

  /** Item markers, both ways. */
  final MarkerMap<T>              markerMap       = new MarkerMap<T>();
  /** Cluster markers, by marker. */
  final Map<Marker, Cluster<T>>   clusterByMarker = new HashMap<Marker, Cluster<T>>();

  ClusterManager.OnClusterClickListener<T>                clusterClickListener;
  ClusterManager.OnClusterInfoWindowClickListener<T>      clusterInfoWindowClickListener;
  ClusterManager.OnClusterItemClickListener<T>            clusterItemClickListener;
  ClusterManager.OnClusterItemInfoWindowClickListener<T>  clusterItemInfoWindowClickListener;

  /** What is on the map now; written by the render task only. */
  Set<MarkerWrapper>              markers  = newMarkerSet();
  Set<? extends Cluster<T>>       clusters;
  float                           zoom;

  final AnimationQueueHandler animationQueue;
  private final RenderHandler renderHandler;

  public MyMarkerRenderer2( final Context context, final GoogleMap map, final ClusterManager<T> clusterManager )
  {
    this.map = map;
    this.clusterManager = clusterManager;
    this.animationQueue = new AnimationQueueHandler( this );
    this.renderHandler = new RenderHandler( this );
  }

  private static Set<MarkerWrapper> newMarkerSet()
  {
    return Collections.newSetFromMap( new ConcurrentHashMap<MarkerWrapper, Boolean>() );
  }

  protected abstract boolean shouldRenderAsCluster( Cluster<T> cluster );

  protected abstract void renderClusterIcon( Cluster<T> cluster, MarkerOptions markerOptions );

  protected abstract void renderItemIcon( T item, MarkerOptions markerOptions );

  /** Called on the main thread when an item's marker is on the map (new or kept). */
  protected void onItemMarkerAdded( T item, Marker marker )
  {
  }

  /** Called on the main thread when a cluster's marker has been added. */
  protected void onClusterMarkerAdded( Cluster<T> cluster, Marker marker )
  {
  }

  @Override
  public void onClustersChanged( Set<? extends Cluster<T>> clusters )
  {
    this.renderHandler.scheduleRender( clusters );
  }

  @Override
  public void setOnClusterClickListener( ClusterManager.OnClusterClickListener<T> listener )
  {
    this.clusterClickListener = listener;
  }

  @Override
  public void setOnClusterInfoWindowClickListener( ClusterManager.OnClusterInfoWindowClickListener<T> listener )
  {
    this.clusterInfoWindowClickListener = listener;
  }

  @Override
  public void setOnClusterItemClickListener( ClusterManager.OnClusterItemClickListener<T> listener )
  {
    this.clusterItemClickListener = listener;
  }

  @Override
  public void setOnClusterItemInfoWindowClickListener( ClusterManager.OnClusterItemInfoWindowClickListener<T> listener )
  {
    this.clusterItemInfoWindowClickListener = listener;
  }

  /** The manager passes marker and info window clicks to the collection a marker belongs to. */
  @Override
  public void onAdd()
  {
    this.clusterManager.getMarkerCollection().setOnMarkerClickListener( new ClusterItemMarkerClickListener( this ) );
    this.clusterManager.getMarkerCollection().setOnInfoWindowClickListener( new ClusterItemInfoWindowClickListener( this ) );
    this.clusterManager.getClusterMarkerCollection().setOnMarkerClickListener( new ClusterMarkerClickListener( this ) );
    this.clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener( new ClusterInfoWindowClickListener( this ) );
  }

  @Override
  public void onRemove()
  {
    this.clusterManager.getMarkerCollection().setOnMarkerClickListener( null );
    this.clusterManager.getMarkerCollection().setOnInfoWindowClickListener( null );
    this.clusterManager.getClusterMarkerCollection().setOnMarkerClickListener( null );
    this.clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener( null );
  }

  /**
   * Turns one cluster set into markers: adds the new ones (those on screen first), waits for them,
   * then takes off the markers that are no longer used. Runs on a worker thread.
   */
  static class RenderTask<T extends ClusterItem> implements Runnable
  {
    final MyMarkerRenderer2<T>      renderer;
    final Set<? extends Cluster<T>> clusters;

    private Runnable   callback;
    private Projection projection;
    private float      zoom;

    RenderTask( final MyMarkerRenderer2<T> renderer, final Set<? extends Cluster<T>> clusters )
    {
      this.renderer = renderer;
      this.clusters = clusters;
    }

    public void setCallback( final Runnable callback ) { this.callback = callback; }

    public void setProjection( final Projection projection ) { this.projection = projection; }

    public void setZoom( final float zoom ) { this.zoom = zoom; }

    @Override
    public void run()
    {
      if ( this.clusters.equals( this.renderer.clusters ) )
      {
        this.callback.run();
        return;
      }

      final AnimationQueueHandler queue      = this.renderer.animationQueue;
      final boolean               zoomingIn  = this.zoom > this.renderer.zoom;
      final LatLngBounds          visible    = this.projection.getVisibleRegion().latLngBounds;
      final Set<MarkerWrapper>    oldMarkers = this.renderer.markers;
      final Set<MarkerWrapper>    newMarkers = newMarkerSet();

      // Zooming in, new markers start at the nearest cluster shown so far.
      List<Point> oldPoints = this.renderer.animate && zoomingIn ? clusterPoints( this.renderer.clusters, visible ) : null;

      for ( Cluster<T> cluster : this.clusters )
      {
        boolean onScreen = visible.contains( cluster.getPosition() );
        LatLng  from     = onScreen ? nearest( oldPoints, cluster.getPosition() ) : null;
        queue.enqueueClusterTask( onScreen, new ClusterMarkerAdder( this.renderer, cluster, newMarkers, from ) );
      }

      queue.waitUntilIdle();

      // Markers kept for an item are in both sets.
      oldMarkers.removeAll( newMarkers );

      // Zooming out, old markers on screen slide into the nearest new cluster and go at its end.
      List<Point> newPoints = this.renderer.animate && this.zoom < this.renderer.zoom ? clusterPoints( this.clusters, visible ) : null;

      for ( MarkerWrapper marker : oldMarkers )
      {
        boolean onScreen = visible.contains( marker.position );
        LatLng  to       = onScreen ? nearest( newPoints, marker.position ) : null;

        if ( to != null ) queue.enqueueAnimationWithManager( marker, marker.position, to );
        else queue.enqueueRemoval( onScreen, marker.marker );
      }

      queue.waitUntilIdle();

      this.renderer.markers  = newMarkers;
      this.renderer.clusters = this.clusters;
      this.renderer.zoom     = this.zoom;

      this.callback.run();
    }

    /** Screen points of the clusters in the set that show as a cluster marker on screen. */
    private List<Point> clusterPoints( final Set<? extends Cluster<T>> set, final LatLngBounds visible )
    {
      if ( set == null ) return null;

      List<Point> points = new ArrayList<Point>();

      for ( Cluster<T> cluster : set )
      {
        if ( this.renderer.shouldRenderAsCluster( cluster ) && visible.contains( cluster.getPosition() ) )
          points.add( this.projection.toScreenLocation( cluster.getPosition() ) );
      }

      return points;
    }

    private LatLng nearest( final List<Point> points, final LatLng position )
    {
      if ( points == null || points.isEmpty() ) return null;

      Point  p    = this.projection.toScreenLocation( position );
      Point  best = null;
      double bestDistance = Double.MAX_VALUE;

      for ( Point candidate : points )
      {
        double dx = candidate.x - p.x, dy = candidate.y - p.y;
        double distance = dx * dx + dy * dy;

        if ( distance < bestDistance )
        {
          bestDistance = distance;
          best = candidate;
        }
      }

      return this.projection.fromScreenLocation( best );
    }
  }
}
