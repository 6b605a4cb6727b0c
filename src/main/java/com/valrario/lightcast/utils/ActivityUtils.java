package com.valrario.lightcast.utils;

import android.app.Activity;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * Builds the activity anew, e.g. after the language changed.
     */
    public static void restartActivity(Activity activity) {
        activity.recreate();
    }
}
