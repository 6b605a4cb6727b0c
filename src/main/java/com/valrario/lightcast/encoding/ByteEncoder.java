package com.valrario.lightcast.encoding;

/**
 * Turns bytes into text that is safe in a header: standard Base64, no line breaks.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return com.valrario.lightcast.b.a_2.a(data);
    }
}
