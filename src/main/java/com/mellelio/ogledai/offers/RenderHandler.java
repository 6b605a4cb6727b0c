/*
 * Serializes marker renders: scheduleRender keeps only the newest task, and handleMessage starts
 * it on a new thread only when no render is running. The task's completion callback posts
 * MSG_RENDER_DONE, which clears the running flag and starts any task that arrived meanwhile, so at
 * most one render runs at a time and intermediate requests are skipped.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Set;

@SuppressLint("HandlerLeak")
class RenderHandler extends Handler
{
  private static final int MSG_RENDER = 0;
  static final int MSG_RENDER_DONE = 1;

  final MyMarkerRenderer2 renderer;

  /**
   * True from a task's start until its done message arrives.
   */
  private              boolean                   rendering   = false;
  /**
   * Newest task not yet started; a newer request replaces it.
   */
  private              MyMarkerRenderer2.RenderTask pendingTask = null;

  RenderHandler( final MyMarkerRenderer2 renderer ) { this.renderer = renderer; }

  public void scheduleRender( final Set clusters )
  {
    synchronized ( this )
    {
      // Any task still waiting is discarded here, so only the latest cluster set is rendered.
      this.pendingTask = new MyMarkerRenderer2.RenderTask( this.renderer, clusters );
    }

    this.sendEmptyMessage( RenderHandler.MSG_RENDER );
  }

  @Override
  public void handleMessage( Message msg )
  {
    if ( msg.what == RenderHandler.MSG_RENDER_DONE )
    {
      // Clears the flag and starts the next task if one was queued while this render ran.
      this.rendering = false;
      if ( this.pendingTask != null ) this.sendEmptyMessage( RenderHandler.MSG_RENDER );
      return;
    }

    // Otherwise it's a message to render

    this.removeMessages( RenderHandler.MSG_RENDER );

    // A render is already running; the waiting task starts after MSG_RENDER_DONE.
    if ( this.rendering == true ) return;
    if ( this.pendingTask == null ) return;

    MyMarkerRenderer2.RenderTask task;

    synchronized ( this )
    {
      task = this.pendingTask;
      this.pendingTask = null;
      this.rendering = true;
    }

    task.setCallback( new RenderDoneCallback( this ) );
    // Projection and zoom are read on the handler's thread before the task moves to its worker
    // thread.
    task.setProjection( renderer.map.getProjection() );
    task.setZoom( renderer.map.getCameraPosition().zoom );
    new Thread( task ).start();
  }
}
