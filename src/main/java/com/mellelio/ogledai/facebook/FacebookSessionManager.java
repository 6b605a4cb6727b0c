/*
 * Turns Facebook session status changes into listener events and stored login data in a private
 * preferences file. When call sees a freshly opened or refreshed session without error, it starts
 * an asynchronous profile request whose MeRequestCallback saves the token and user data, then
 * either notifies the listener or asks for missing permissions. A closed session goes straight to
 * the listener. MeRequestCallback reads the package fields activity, context, logger, listener and
 * permissions, so setActivity and setLogger belong before the session opens.
 */
package com.mellelio.ogledai.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

import org.slf4j.Logger;

public class FacebookSessionManager implements Session.StatusCallback {

    private static final String PREFS_NAME = "fb_prefs";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String PERM_CHECK_DONE_KEY = "perm_check_done";
    public static final String UID_KEY = "uid";
    public static final String PERMS_KEY = "perms";
    public static final String SCREEN_NAME_KEY = "screen_name";
    public static final String IS_AUTHORIZED_KEY = "is_authorized";
    public static final String AUTHORIZATION_DATE_KEY = "authorization_date";
    private boolean checkPermissions = true;
    SharedPreferences prefs;
    Activity activity;
    // services
    Context context;
    Logger logger;
    // listeners
    FacebookSessionListener listener;
    // permissions
    List<String> permissions;

    public FacebookSessionManager(Context ctx) {
        this.context = ctx;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(FacebookSessionListener listener) {
        this.listener = listener;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    // others

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setCheckPermissions(boolean checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    /**
     * Removes every key, including the one-time permission-check flag, so a later login may ask
     * for missing permissions again; commit writes synchronously.
     */
    @SuppressLint("CommitPrefEdits")
    public void clearPrefs() {
        // Clear the session prefs
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    // facebook
    @Override
    public void call(Session session, SessionState state, Exception exception) {

        boolean opened = session.isOpened();

        // Any other combination, such as an open session reporting an error, falls through and is
        // ignored unless the session is closed.
        if (opened && exception == null && (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)) {

            // send a request to FB
            Request userRequest = Request.newMeRequest(session, new MeRequestCallback(this, session));
            // The profile result arrives in MeRequestCallback, which keeps this manager and the
            // session.
            userRequest.executeAsync();

        } else if (session.isClosed()) {

            if (listener != null) {

                // Only a FacebookOperationCanceledException marks the close as cancelled;
                // onSessionClosed is always followed by onSessionUpdated.
                boolean cancelled = (exception != null && (exception instanceof FacebookOperationCanceledException));
                listener.onSessionClosed(this, session, cancelled);
                listener.onSessionUpdated(this, session, cancelled);
            }
        }

    }

}
