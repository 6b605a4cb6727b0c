package com.valrario.lightcast.d;

/**
 * Thrown when encoded data can't be decoded.
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
