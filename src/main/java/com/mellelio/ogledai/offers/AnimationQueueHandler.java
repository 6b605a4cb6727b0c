/*
 * Runs queued map-marker work on the main looper in small batches: urgent removals, move
 * animations, cluster marker additions and ordinary removals are kept in five queues guarded by
 * one lock. Enqueue methods post a processing message, and each handleMessage pass does up to ten
 * items in fixed priority order, then either reschedules itself or, once every queue is empty,
 * wakes threads blocked in waitUntilIdle. While work remains, the handler is also registered as an
 * idle handler so the looper posts another pass whenever it goes idle. Animation enqueues post no
 * message and rely on a pass already being scheduled.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("HandlerLeak")
class AnimationQueueHandler extends Handler implements MessageQueue.IdleHandler
{
  /**
   * The only message code; every processing request, whatever its source, uses it.
   */
  private static final int MSG_PROCESS = 0;

  final MyMarkerRenderer2 renderer;

  /**
   * Guards all five queues; it is reentrant because ClusterMarkerAdder.addMarkers calls
   * enqueueAnimation while handleMessage already holds it.
   */
  private final Lock lock = new ReentrantLock();
  /**
   * Signalled only when a pass finds every queue empty, releasing callers waiting in
   * waitUntilIdle.
   */
  private final Condition emptyCondition = this.lock.newCondition();
  /**
   * Read and written only inside handleMessage, on the main thread, so it needs no lock.
   */
  private       boolean   idleRegistered;

  private       Queue<ClusterMarkerAdder>   clusterTasks            = new LinkedList<ClusterMarkerAdder>();
  private       Queue<ClusterMarkerAdder>   urgentClusterTasks      = new LinkedList<ClusterMarkerAdder>();
  private       Queue<Marker> markerRemovals         = new LinkedList<Marker>();
  private       Queue<Marker> urgentMarkerRemovals   = new LinkedList<Marker>();
  /**
   * Raw queue; each element is a MarkerMoveAnimation and is cast back when polled.
   */
  private       Queue                       animations              = new LinkedList();

  AnimationQueueHandler( final MyMarkerRenderer2 renderer )
  {
    // Bound to the main looper, so every marker add, move and removal happens on the UI thread.
    super( Looper.getMainLooper() );
    this.renderer = renderer;
  }

  /**
   * Removes the marker from both renderer lookups and from the map through the marker manager.
   */
  private void removeMarker( final Marker marker )
  {
    this.renderer.markerMap.remove( marker );
    this.renderer.clusterByMarker.remove( marker );
    this.renderer.clusterManager.getMarkerManager().remove( marker );
  }

  /**
   * Does at most one item per call, taking the first non-empty queue in this order: urgent
   * removals, animations, urgent cluster tasks, cluster tasks, ordinary removals. Ordinary
   * removals therefore wait until new markers are added and started. Called only from
   * handleMessage with the lock held.
   */
  private void processNext()
  {
    if ( this.urgentMarkerRemovals.isEmpty() == false )
      removeMarker( this.urgentMarkerRemovals.poll() );
    else if ( this.animations.isEmpty() == false )
      ( ( MarkerMoveAnimation )this.animations.poll() ).start();
    else if ( this.urgentClusterTasks.isEmpty() == false )
      this.urgentClusterTasks.poll().addMarkers( this );
    else if ( this.clusterTasks.isEmpty() == false)
      this.clusterTasks.poll().addMarkers( this );
    else if ( this.markerRemovals.isEmpty() == false )
      removeMarker( this.markerRemovals.poll() );
  }

  /**
   * Posts no message, so the animation starts only on a pass that is already pending, such as the
   * reschedule made while cluster tasks are running.
   */
  public void enqueueAnimation( final MarkerWrapper marker,
                                final LatLng        from,
                                final LatLng        to )
  {
    this.lock.lock();
    this.animations.add( new MarkerMoveAnimation( renderer, marker, from, to ) );
    this.lock.unlock();
  }

  public void enqueueRemoval( boolean urgent, final Marker marker )
  {
    this.lock.lock();
    // Posting while the lock is held is harmless: the pass blocks on the lock until the marker is
    // queued.
    this.sendEmptyMessage( AnimationQueueHandler.MSG_PROCESS );

    if ( urgent == true )
    {
      this.urgentMarkerRemovals.add( marker );
    }
    else
    {
      this.markerRemovals.add( marker );
    }

    this.lock.unlock();
  }

  public void enqueueClusterTask( boolean             urgent,
                                  final ClusterMarkerAdder task )
  {
    this.lock.lock();
    this.sendEmptyMessage( AnimationQueueHandler.MSG_PROCESS );

    if ( urgent == true ) this.urgentClusterTasks.add( task );
    else this.clusterTasks.add( task );

    this.lock.unlock();
  }

  /**
   * True while any of the five queues holds an item.
   */
  public boolean hasPendingWork()
  {
    return this.clusterTasks.isEmpty() == false       ||
           this.urgentClusterTasks.isEmpty() == false ||
           this.urgentMarkerRemovals.isEmpty() == false      ||
           this.markerRemovals.isEmpty() == false      ||
           this.animations.isEmpty() == false;
  }

  /**
   * Blocks the caller until every queue has drained. Draining happens only on the main thread, so
   * calling this from the main thread would wait forever.
   */
  public void waitUntilIdle()
  {
    while ( hasPendingWork() )
    {
      this.sendEmptyMessage( AnimationQueueHandler.MSG_PROCESS );

      lock.lock();

      try
      {
        // Re-checked under the lock so a signal sent between the outer check and await is not
        // missed.
        if ( hasPendingWork() )
          this.emptyCondition.await();
      }
      catch ( InterruptedException e )
      {
        // Interruption is rethrown unchecked, so the wait ends with an exception.
        throw new RuntimeException( e );
      }
      finally
      {
        lock.unlock();
      }
    }
  }

  /**
   * Same as enqueueAnimation, but giving the animation the marker manager makes it remove the
   * marker when the move ends.
   */
  public void enqueueAnimationWithManager( final MarkerWrapper marker, final LatLng from, final LatLng to )
  {
    lock.lock();
    MarkerMoveAnimation animation = new MarkerMoveAnimation( renderer, marker, from, to );
    animation.setMarkerManager( this.renderer.clusterManager.getMarkerManager() );
    animations.add( animation );
    lock.unlock();
  }

  @Override
  public void handleMessage( Message msg )
  {
    // Registered at the start of a busy period and removed once the queues drain.
    if ( this.idleRegistered == false )
    {
      Looper.myQueue().addIdleHandler( this );
      this.idleRegistered = true;
    }

    // Drops duplicate requests posted by enqueue calls, so one pass covers them all.
    this.removeMessages( AnimationQueueHandler.MSG_PROCESS );

    this.lock.lock();

    try
    {
      // Caps each pass at ten items so one main-thread message stays short.
      for ( int i = 0; i < 10; i++ )
        this.processNext();

      if ( this.hasPendingWork() == false )
      {
        this.idleRegistered = false;
        Looper.myQueue().removeIdleHandler( this );
        this.emptyCondition.signalAll();
      }
      else
      {
        // Work remains, so another pass runs in 10 ms; the idle handler may trigger one sooner.
        this.sendEmptyMessageDelayed( AnimationQueueHandler.MSG_PROCESS, 10 );
      }
    }
    finally
    {
      this.lock.unlock();
    }
  }

  @Override
  public boolean queueIdle()
  {
    // Returning true keeps this registered; handleMessage removes it once the work is done.
    this.sendEmptyMessage( AnimationQueueHandler.MSG_PROCESS );
    return true;
  }
}
