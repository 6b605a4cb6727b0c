package com.valrario.lightcast.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * Restarts the app's screens, e.g. after the language changed: the app's launcher screen
     * starts in a new task that replaces the current one (the app's screens go), and the activity
     * finishes.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
