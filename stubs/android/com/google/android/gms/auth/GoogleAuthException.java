/*
 * Stand-in for Google Play Services auth (com.google.android.gms.auth.GoogleAuthException): an
 * auth error that trying again won't mend.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
