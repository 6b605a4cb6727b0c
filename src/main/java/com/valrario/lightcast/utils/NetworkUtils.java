/*
 * Each check asks a system service and answers false when that service is absent instead of
 * throwing. hasInternetConnection and isOnline return whatever isNetworkAvailable returns.
 * getDisplaySize needs an Activity for its window manager.
 */
package com.valrario.lightcast.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, location services and the display size.
 */
public class NetworkUtils {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService may give null, which is treated as no network.
        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, and a network that is still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean hasInternetConnection(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (lm == null) {
            return false;
        }

        // Either provider is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The display's size in pixels.
     */
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        // getSize fills the point in place, so the new Point is the result.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
