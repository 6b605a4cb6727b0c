/*
 * Stand-in for Google Play Services auth
 * (com.google.android.gms.auth.UserRecoverableNotifiedException): the user must act first, and a
 * notification already tells them so.
 */
package com.google.android.gms.auth;

public class UserRecoverableNotifiedException extends GoogleAuthException {
    public UserRecoverableNotifiedException(String message) {
        super(message);
    }
}
