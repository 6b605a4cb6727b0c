/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker), an
 * analytics SDK that is not served: the one Tracker of the app (hits are dropped, see Tracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }
}
