package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;

import com.mellelio.ogledai.images.BitmapCallback;

/**
 * A bitmap callback for the property screen's avatar image. processBitmap returns each bitmap
 * unchanged, and onBitmapLoaded only writes a debug log line.
 */
class AvatarImageCallback extends BitmapCallback {
    final SinglePropertyActivity activity;

    AvatarImageCallback(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap imageBitmap) {
        activity.logger.debug("avatar image finished loading");
    }

    @Override
    public Bitmap processBitmap(Bitmap imageBitmap) {
        return imageBitmap;
    }
}
