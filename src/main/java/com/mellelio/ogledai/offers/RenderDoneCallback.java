/*
 * Posts a render-finished message back to the render handler when run at the end of a render task.
 */
package com.mellelio.ogledai.offers;

class RenderDoneCallback implements Runnable
{
  final RenderHandler handler;

  RenderDoneCallback( final RenderHandler handler )
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    this.handler.sendEmptyMessage( RenderHandler.MSG_RENDER_DONE );
  }
}
