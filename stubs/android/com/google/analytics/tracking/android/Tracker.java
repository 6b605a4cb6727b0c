/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker), an analytics
 * SDK that is not served. Nothing is sent anywhere: hits are dropped.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
