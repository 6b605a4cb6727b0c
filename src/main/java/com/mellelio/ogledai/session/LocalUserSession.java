/*
 * Keeps the user's login state in memory and in the private "user_prefs" SharedPreferences.
 * authenticate checks a UserData, keeps it, passes both tokens through the library helper n.a with
 * ENCRYPTION_KEY, and commits them with the other fields. restoreSession reads the stored fields
 * back through n.b at startup, and logout clears them. Around authenticate and logout, the class
 * sends a synchronous will-change local broadcast before the state changes and an asynchronous
 * changed broadcast after. Other code can only observe the transition through these broadcasts.
 * pendingLogin holds a separate User2 record, and the many alias getters return the same
 * authenticated flag, user or access token.
 */
package com.mellelio.ogledai.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.model.UserRole;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalUserSession {

    public static final String ACTION_SESSION_STATE_WILL_CHANGE = "LocalUserSession.SessionStateWillChange";
    public static final String ACTION_SESSION_STATE_CHANGED = "LocalUserSession.SessionStateChanged";
    public static final String EXTRA_NEW_STATE = "new_state";
    public static final String EXTRA_NEW_USER = "new_user";
    public static final String EXTRA_IS_AUTHENTICATED = "is_authenticated";
    private static final String PREFS_NAME = "user_prefs";
    private static final String ENCRYPTION_KEY = "SESSION_ENCRYPTION_KEY_PLACEHOLDER";

    private static final String PREF_IS_AUTHENTICATED = "is_authenticated";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_CLIENT_DATABASE_TIMESTAMP = "client_database_timestamp";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_SID = "sid";
    /**
     * Survives logout, so the next login can tell whether the same member is returning.
     */
    private static final String PREF_LAST_SID = "last_sid";

    private Context context;

    private Logger logger;

    /**
     * Public and also cleared by authenticate, restoreSession and logout.
     */
    public User2 pendingLogin;

    private boolean authenticated;
    private UserData user;

    private SharedPreferences prefs;

    public LocalUserSession(Context context) {
        this.context = context;
        logger = LoggerFactory.getLogger(getClass());

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void broadcastSessionStateWillChange(boolean isAuthenticated, boolean newUser) {
        Intent intent = new Intent(ACTION_SESSION_STATE_WILL_CHANGE);
        intent.putExtra(EXTRA_NEW_STATE, isAuthenticated);
        intent.putExtra(EXTRA_NEW_USER, newUser);
        // delivered before the state changes, as its name says (the before-login tasks run now)
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    private void broadcastSessionStateChanged() {
        Intent intent = new Intent(ACTION_SESSION_STATE_CHANGED);
        intent.putExtra(EXTRA_IS_AUTHENTICATED, authenticated);
        // Queued and delivered later, after the calling method has finished.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public User2 getPendingLogin() {
        return pendingLogin;
    }

    @SuppressLint("CommitPrefEdits")
    public void setPendingLogin(User2 pendingLogin) {
        this.pendingLogin = pendingLogin;

        // The stored username is updated only when a session user exists and the new name is
        // non-empty; otherwise only the field changes.
        if (!StringUtils.isNullOrEmpty(this.pendingLogin.username) && user != null) {
            user.username = this.pendingLogin.username;
            prefs.edit().putString(PREF_USERNAME, user.username).commit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    public void authenticate(final UserData user) throws com.valrario.lightcast.d.c {
        // While already authenticated the call does nothing and throws nothing, so switching users
        // needs logout first.
        if (!authenticated) {

            // For example, a sessionId of 0 or an empty refresh token throws before any state or
            // broadcast changes.
            if (StringUtils.isNullOrEmpty(user.accessToken)
                    || StringUtils.isNullOrEmpty(user.refreshToken)
                    || user.clientDatabaseTimestamp < 1
                    || user.sessionId < 1
                    || StringUtils.isNullOrEmpty(user.username)) {
                throw new com.valrario.lightcast.d.c("Invalid params");
            }

            // held first: the before-login tasks keep the user row of the member who logs in
            this.user = user;
            // The newUser flag compares with the id kept from the last session. After a logout of
            // session 42, logging in with 42 gives false. With no stored id, 0 differs from any
            // valid id (at least 1), so the flag is true.
            broadcastSessionStateWillChange(true, prefs.getLong(PREF_LAST_SID, 0) != user.sessionId);

            com.valrario.lightcast.h.n enc = new com.valrario.lightcast.h.n();
            final String eAccessToken = enc.a(ENCRYPTION_KEY, user.accessToken);
            final String eRefreshToken = enc.a(ENCRYPTION_KEY, user.refreshToken);

            // clear() runs first, so any key not rewritten here is removed; commit writes
            // synchronously.
            prefs.edit()
                    .clear()
                    .putBoolean(PREF_IS_AUTHENTICATED, true)
                    .putString(PREF_ACCESS_TOKEN, eAccessToken)
                    .putString(PREF_REFRESH_TOKEN, eRefreshToken)
                    .putLong(PREF_CLIENT_DATABASE_TIMESTAMP, user.clientDatabaseTimestamp)
                    .putLong(PREF_SID, user.sessionId)
                    .putLong(PREF_LAST_SID, user.sessionId)
                    .putString(PREF_USERNAME, user.username)
                    .commit();

            // Set only after the prefs are committed, so the changed broadcast is the first point
            // where other code sees the new state.
            authenticated = true;
            pendingLogin = null;

            logger.info("User authenticated: " + user);

            broadcastSessionStateChanged();
        }
    }

    /**
     * Sends no broadcasts. Returns false when already authenticated, when no session was stored,
     * when a stored field is missing or below 1, or when reading the tokens back fails; the stored
     * prefs are left as they were in every case.
     */
    public boolean restoreSession() {
        boolean result = false;

        if (!authenticated && prefs.getBoolean(PREF_IS_AUTHENTICATED, false)) {
            String eAccessToken = prefs.getString(PREF_ACCESS_TOKEN, "");
            String eRefreshToken = prefs.getString(PREF_REFRESH_TOKEN, "");
            String username = prefs.getString(PREF_USERNAME, "");
            long clientDatabaseTimestamp = prefs.getLong(PREF_CLIENT_DATABASE_TIMESTAMP, 0);
            long sessionId = prefs.getLong(PREF_SID, 0);

            if (!StringUtils.isNullOrEmpty(eAccessToken)
                    && !StringUtils.isNullOrEmpty(eRefreshToken)
                    && !StringUtils.isNullOrEmpty(username)
                    && clientDatabaseTimestamp >= 1 && sessionId >= 1
                    ) {
                // both ids are correct, restore and validate
                UserData userData = new UserData();

                try {
                    com.valrario.lightcast.h.n enc = new com.valrario.lightcast.h.n();
                    userData.accessToken = enc.b(ENCRYPTION_KEY, eAccessToken);
                    userData.refreshToken = enc.b(ENCRYPTION_KEY, eRefreshToken);
                    userData.username = username;
                    userData.clientDatabaseTimestamp = clientDatabaseTimestamp;
                    userData.sessionId = sessionId;

                    // An empty token after reading back counts as a failure and is sent to the
                    // catch below.
                    if (StringUtils.isNullOrEmpty(userData.accessToken) || StringUtils.isNullOrEmpty(userData.refreshToken)) {
                        throw new Exception("Could not dec data");
                    }
                } catch (Exception e) {
                    AppUtils.assertCondition(false);
                    logger.error("Could not restore session: " + e);
                    return result;
                }

                authenticated = true;
                user = userData;
                pendingLogin = null;

                logger.info("User session restored: " + user);

                result = true;
            }
        }

        return result;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public UserData getUser() {
        return user;
    }

    public String getAccessToken() {
        // Returns null when logged out or when the held user has no token.
        if (isAuthenticated()) {
            if (user == null || StringUtils.isNullOrEmpty(user.accessToken)) {
                return null;
            }

            return user.accessToken;
        }

        return null;
    }

    // the names the screens use for the three above

    public boolean isLoggedIn() {
        return isAuthenticated();
    }

    public UserData getUserData() {
        return getUser();
    }

    public String getAuthToken() {
        return getAccessToken();
    }

    public String getToken() {
        return getAccessToken();
    }

    public String getCredentials() {
        return getAccessToken();
    }

    public String getSessionId() {
        return getAccessToken();
    }

    public String getSession() {
        return getAccessToken();
    }

    // the names the member screens use: the account saved at login, and the member's User2 (the
    // pending login) as the current user

    public void saveAccount(UserData account) throws com.valrario.lightcast.d.c {
        // Same validation, exceptions and broadcasts as authenticate.
        authenticate(account);
    }

    public void setCurrentUser(User2 user) {
        setPendingLogin(user);
    }

    public User2 getCurrentUser() {
        return getPendingLogin();
    }

    /**
     * Whether calls ask for the offline-cached lists: for the member the metadata sync runs in
     * photographer mode for (OgledaiApplication.startMetadataSync).
     */
    public boolean isOfflineCacheEnabled() {
        return authenticated && pendingLogin != null && pendingLogin.hasRole(UserRole.Photograper);
    }

    @SuppressLint("CommitPrefEdits")
    public void logout() {
        if (authenticated) {
            // Read before user is cleared, so the id can be kept in prefs; 0 if no user was held.
            long last_sid = user != null ? user.sessionId : 0;

            // Sent while the user and tokens are still held, so receivers can still read them.
            broadcastSessionStateWillChange(false, false);

            authenticated = false;
            user = null;
            pendingLogin = null;

            // Wipes every stored key except last_sid; for example, logging out of session 42
            // leaves only last_sid = 42.
            prefs.edit().clear().putLong(PREF_LAST_SID, last_sid).commit();

            logger.info("User logged out");

            broadcastSessionStateChanged();
        }
    }
}
