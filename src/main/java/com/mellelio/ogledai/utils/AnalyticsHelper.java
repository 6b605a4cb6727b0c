package com.mellelio.ogledai.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * The app's analytics tracker (Google Analytics v3).
 */
public class AnalyticsHelper {

    public static Tracker getTracker(Context context) {
        return EasyTracker.getInstance(context);
    }

    /**
     * The screen's view, sent as each screen starts.
     */
    public static void sendScreenView(Context context, String screenName) {
        getTracker(context).send(MapBuilder.createAppView()
                .set(Fields.SCREEN_NAME, screenName).build());
    }
}
