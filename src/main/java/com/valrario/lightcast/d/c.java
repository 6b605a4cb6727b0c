package com.valrario.lightcast.d;

import com.valrario.lightcast.exceptions.InvalidParamsException;

/**
 * The short name of InvalidParamsException.
 */
public class c extends InvalidParamsException {

    public c(String message) {
        super(message);
    }
}
