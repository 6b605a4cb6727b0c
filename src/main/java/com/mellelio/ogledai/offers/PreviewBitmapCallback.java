/*
 * Receives a loaded bitmap for FullScreenPreviewActivity and shows it only if the activity is not
 * finishing and still displays an image (type "i") for the same URL the request was keyed by. A
 * late result for an item the user has already left is dropped. transform leaves the bitmap
 * unchanged.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;

import com.mellelio.ogledai.images.BitmapCallback;

class PreviewBitmapCallback extends BitmapCallback {
    final FullScreenPreviewActivity activity;
    final String requestKey;

    PreviewBitmapCallback(FullScreenPreviewActivity activity, String requestKey) {
        this.activity = activity;
        this.requestKey = requestKey;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (activity.isFinishing() || bitmap == null) return;

        // check if file wanted by us
        if (activity.currentUrl != null && activity.currentUrl.equals(requestKey) &&
                activity.currentType != null && activity.currentType.equals("i")) {
            activity.setBitmap(bitmap);
        }
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }
}
