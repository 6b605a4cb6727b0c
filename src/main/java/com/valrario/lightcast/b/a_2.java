package com.valrario.lightcast.b;

import android.util.Base64;

/**
 * Standard Base64 (padded, no line breaks).
 */
public class a_2 {

    public static String a(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws d.a_2 when the text is not Base64.
     */
    public static byte[] a(String text) throws com.valrario.lightcast.d.a_2 {
        if (text == null) {
            throw new com.valrario.lightcast.d.a_2("No data to decode");
        }

        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new com.valrario.lightcast.d.a_2("Bad Base64 data: " + e.getMessage());
        }
    }
}
