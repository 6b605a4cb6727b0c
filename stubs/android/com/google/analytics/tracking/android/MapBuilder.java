/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), an
 * analytics SDK that is not served: builds the parameters of one hit, named as in the
 * Measurement Protocol ("&t" hit type, "&ec" category, "&ea" action, "&el" label, "&ev" value,
 * "&cd" screen name).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
        return this;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value != null ? Long.toString(value) : null);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
