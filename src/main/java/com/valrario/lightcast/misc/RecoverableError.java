package com.valrario.lightcast.misc;

/**
 * An error that a retry may get past: a message and a code.
 */
public class RecoverableError {
    private final String message;
    private final int code;

    public RecoverableError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RecoverableError(" + code + "): " + message;
    }
}
