package com.valrario.lightcast.exceptions;

/**
 * Thrown when a method is given parameters it can't work with.
 */
public class InvalidParamsException extends Exception {

    public InvalidParamsException(String message) {
        super(message);
    }
}
