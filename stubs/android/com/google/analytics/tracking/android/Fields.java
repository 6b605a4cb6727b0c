/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Fields), an analytics
 * SDK that is not served: the parameter names of a hit.
 */
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
}
