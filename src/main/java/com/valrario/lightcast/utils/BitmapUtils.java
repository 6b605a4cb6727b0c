/*
 * Both loaders decode twice with one options object. A bounds-only pass fills outWidth and
 * outHeight without allocating pixels, then sampleSize turns those sizes and the wanted size into
 * a power-of-two factor, and the second pass decodes at that factor.
 */
package com.valrario.lightcast.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads images no bigger than needed: decoded at the largest power-of-two reduction that still
 * covers the wanted size.
 */
public class BitmapUtils {

    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        // This must follow the bounds pass, because sampleSize reads the out sizes it fills.
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    public static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    static int sampleSize(BitmapFactory.Options opts, int width, int height) {
        int sample = 1;

        // A zero or negative wanted side keeps the full size.
        if (width > 0 && height > 0) {
            // For a 4000x3000 image wanted at 1000x700, the halves (2000x1500) and quarters
            // (1000x750) still cover it, but the eighths (500x375) do not, so the sample is 4.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}
