package com.valrario.lightcast.b;

/**
 * MD5 of the UTF-8 bytes, lowercase hex (32 characters).
 */
public class b {

    public static String a(String text) {
        return Digest.hex("MD5", text);
    }
}
