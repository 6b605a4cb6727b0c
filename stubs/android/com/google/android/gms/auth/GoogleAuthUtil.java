/*
 * Stand-in for Google Play Services auth (com.google.android.gms.auth.GoogleAuthUtil), a sign-in
 * service that can't be had here. Nothing talks to Google: a token is made locally from the
 * account name, "gplus." + the account name's UTF-8 bytes in URL-safe Base64 without padding,
 * so the replacement server can tell whose token it is. Tokens never expire, so invalidating one
 * has nothing to do.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

public final class GoogleAuthUtil {
    private static final String TOKEN_PREFIX = "gplus.";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.length() == 0) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || scope.length() == 0) {
            throw new GoogleAuthException("Scope cannot be empty");
        }
        return TOKEN_PREFIX + Base64.encodeToString(accountName.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String getTokenWithNotification(Context context, String accountName, String scope,
            Bundle extras, String authority, Bundle syncBundle)
            throws IOException, UserRecoverableNotifiedException, GoogleAuthException {
        return getToken(context, accountName, scope);
    }

    public static void invalidateToken(Context context, String token) {
    }
}
