/*
 * Forwards the context, resource id, width and height unchanged to BitmapUtils.loadScaledBitmap
 * and returns its bitmap as is.
 */
package com.valrario.lightcast.h;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrario.lightcast.utils.BitmapUtils;

/**
 * A scaled resource bitmap: BitmapUtils.loadScaledBitmap.
 */
public class g {

    public static Bitmap a(Context context, int resId, int width, int height) {
        return BitmapUtils.loadScaledBitmap(context, resId, width, height);
    }
}
