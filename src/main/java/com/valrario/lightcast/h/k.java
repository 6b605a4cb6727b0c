package com.valrario.lightcast.h;

import android.content.Context;

import com.valrario.lightcast.utils.MobileDataUtils;

/**
 * Mobile data on (enabled) or off: MobileDataUtils.setMobileDataDisallowed with the flag turned
 * round. False when the platform refuses.
 */
public class k {

    public static boolean a(Context context, boolean enabled) {
        return MobileDataUtils.setMobileDataDisallowed(context, !enabled);
    }
}
