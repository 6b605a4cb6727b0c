package com.valrario.lightcast.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Mobile data on or off, where the platform lets an app switch it.
 */
public class MobileDataUtils {

    /**
     * Turns mobile data off (disallowed) or on; false when the platform refuses.
     */
    public static boolean setMobileDataDisallowed(Context context, boolean disallowed) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method m = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            m.setAccessible(true);
            m.invoke(cm, !disallowed);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
