/*
 * Forwards the activity to NetworkUtils.getDisplaySize and returns its Point, the same call b.f
 * makes.
 */
package com.valrario.lightcast.h;

import android.app.Activity;
import android.graphics.Point;

import com.valrario.lightcast.utils.NetworkUtils;

/**
 * The display size: NetworkUtils.getDisplaySize.
 */
public class l {

    public static Point a(Activity activity) {
        return NetworkUtils.getDisplaySize(activity);
    }
}
