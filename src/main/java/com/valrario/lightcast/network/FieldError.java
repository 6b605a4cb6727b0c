package com.valrario.lightcast.network;

/**
 * One rejected input field of a failed call: the field's name as the server knows it
 * ("email", "password", ...) and the server's message for it.
 */
public class FieldError {
    public String field;
    public String message;

    public FieldError(String field, String message) {
        this.field = field;
        this.message = message;
    }

    @Override
    public String toString() {
        return field + ": " + message;
    }
}
