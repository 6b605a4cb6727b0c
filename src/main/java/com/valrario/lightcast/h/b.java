package com.valrario.lightcast.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.valrario.lightcast.utils.NetworkUtils;

/**
 * The short names of NetworkUtils: g is isNetworkAvailable, f is getDisplaySize.
 */
public class b extends NetworkUtils {

    public static boolean g(Context context) {
        return isNetworkAvailable(context);
    }

    public static Point f(Activity activity) {
        return getDisplaySize(activity);
    }
}
