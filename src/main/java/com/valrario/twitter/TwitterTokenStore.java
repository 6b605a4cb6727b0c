/*
 * Persists the Twitter access token, its secret and the account's username in a private
 * SharedPreferences file. It rebuilds an AccessToken only when both the token and the secret are
 * present.
 */
package com.valrario.twitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import twitter4j.auth.AccessToken;

public class TwitterTokenStore {
    private static final String TOKEN_KEY = "TwitterToken";
    private static final String TOKEN_SECRET_KEY = "TwitterTokenSecret";
    private static final String USERNAME_KEY = "TwitterUsername";
    private static final String PREFS_NAME = "TwitterPrefs";

    private SharedPreferences prefs;

    public TwitterTokenStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    @SuppressLint("CommitPrefEdits")
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(TOKEN_KEY);
        editor.remove(TOKEN_SECRET_KEY);
        editor.remove(USERNAME_KEY);
        // commit writes synchronously, so the removal is on disk when clear returns.
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void save(AccessToken accessToken, String username) {
        // A null token is rejected by assertion and nothing is written, leaving any earlier values
        // in place.
        if (accessToken == null) {
            AppUtils.assertCondition(false);
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(TOKEN_KEY, accessToken.getToken());
        editor.putString(TOKEN_SECRET_KEY, accessToken.getTokenSecret());
        editor.putString(USERNAME_KEY, username);
        editor.commit();
    }

    public String getUsername() {
        return prefs.getString(USERNAME_KEY, "");
    }

    /**
     * Loads a full token just to test for presence, so a token without a secret counts as absent.
     */
    public boolean hasToken() {
        // checks if the access token is placed in the shared preferences
        AccessToken token = loadToken();
        return token != null;
    }

    public AccessToken loadToken() {
        String token = prefs.getString(TOKEN_KEY, "");
        String secret = prefs.getString(TOKEN_SECRET_KEY, "");

        // Either value missing or empty gives null; for example, a saved token with an empty
        // secret.
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(secret)) {
            return null;
        }

        return new AccessToken(token, secret);
    }

}
