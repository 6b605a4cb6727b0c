package com.valrario.lightcast.a;

import android.util.Log;

/**
 * Called when an assertion of the app fails: logs where it happened and carries on.
 */
public class a_2 {

    public static void a() {
        Log.w("ASSERT", "Assertion failed", new Throwable());
    }
}
