/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker), an analytics
 * SDK that is not served. Nothing is sent anywhere: hits are kept in memory, and tests read them
 * with getSentHits() (each a map from MapBuilder) and forget them with clearSentHits().
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sentHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker() {
    }

    public void send(Map<String, String> params) {
        sentHits.add(Collections.unmodifiableMap(new HashMap<String, String>(params)));
    }

    /** Test hook: the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<Map<String, String>>(sentHits);
        }
    }

    /** Test hook: forgets the hits sent so far. */
    public void clearSentHits() {
        sentHits.clear();
    }
}
