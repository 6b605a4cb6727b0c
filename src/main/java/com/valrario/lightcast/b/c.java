package com.valrario.lightcast.b;

/**
 * SHA-1 of the UTF-8 bytes, lowercase hex (40 characters).
 */
public class c {

    public static String a(String text) {
        return Digest.hex("SHA-1", text);
    }
}
