/*
 * Bitmap callback for offer images that returns each bitmap unchanged and does nothing once
 * loading finishes.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;

import com.mellelio.ogledai.images.BitmapCallback;

class OffersImageCallback extends BitmapCallback
{
  final OffersAdapter adapter;

  OffersImageCallback( final OffersAdapter adapter )
  {
    this.adapter = adapter;
  }

  @Override
  public Bitmap process(Bitmap bitmap)
  {
    // Null and non-null bitmaps both come back as they were passed in.
    return (bitmap == null ) ? null : bitmap;
  }

  @Override
  public void onBitmapLoaded( Bitmap bitmap )
  {
  }
}
