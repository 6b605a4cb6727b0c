package com.valrario.lightcast.c;

import com.valrario.lightcast.b.Digest;

/**
 * Signs a device's identity for the X-Dg header: SHA-256 of the text, lowercase hex.
 */
public class a_2 {

    public String a(String text) throws Exception {
        return Digest.hex("SHA-256", text);
    }
}
