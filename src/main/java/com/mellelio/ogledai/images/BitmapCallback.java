package com.mellelio.ogledai.images;

import android.graphics.Bitmap;

/**
 * Callback of a SmartImageView load. The screens' callbacks each override one transform and one
 * hook under their own names, so every name has a default here (transforms return the bitmap as
 * it is, hooks do nothing). The transforms run on the loading thread, in the order below; the
 * hooks then run on the UI thread. A load that gave no image passes null to both.
 */
public abstract class BitmapCallback {

    public Bitmap transformImage(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public void onImageLoaded(Bitmap bitmap) {
    }

    public void onBitmapLoaded(Bitmap bitmap) {
    }

    final Bitmap applyTransforms(Bitmap bitmap) {
        return processBitmap(process(transform(transformImage(bitmap))));
    }

    final void deliver(Bitmap bitmap) {
        onImageLoaded(bitmap);
        onBitmapLoaded(bitmap);
    }
}
