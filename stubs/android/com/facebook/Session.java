/*
 * Stand-in for the Facebook SDK 3.x (com.facebook.Session), a sign-in service that can't be had
 * here. Nothing talks to Facebook and no login screen opens: openForRead goes to OPENING and then
 * OPENED with a token made locally ("fb." + the test user's id, see Request.setMeUser) and the
 * asked-for permissions; requestNewPublishPermissions grants them (OPENED_TOKEN_UPDATED). Status
 * callbacks run on the main looper, as the SDK's do. The active session is static: tests reset it
 * with setActiveSession(null).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the session's state, token and permissions and reports each state change to its added
 * callbacks in a later main-looper post. openForRead and requestNewPublishPermissions change the
 * token or permissions only in that later post, so the session reads OPENING (or keeps its old
 * permissions) until the looper runs.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String SAVED_SESSION_KEY = "com.facebook.Session.saved";

    private static volatile Session activeSession;

    private final String applicationId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = Collections.emptyList();

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** The session saveSession put into the bundle, or null. No token cache is kept here. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy,
            StatusCallback callback, Bundle bundle) {
        Bundle saved = bundle != null ? bundle.getBundle(SAVED_SESSION_KEY) : null;
        if (saved == null) {
            return null;
        }
        Session session = new Session(saved.getString("applicationId"));
        session.state = SessionState.valueOf(saved.getString("state"));
        session.accessToken = saved.getString("accessToken");
        session.permissions = Collections.unmodifiableList(saved.getStringArrayList("permissions"));
        if (callback != null) {
            session.addCallback(callback);
        }
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        Bundle saved = new Bundle();
        saved.putString("applicationId", session.applicationId);
        saved.putString("state", session.state.name());
        saved.putString("accessToken", session.accessToken);
        saved.putStringArrayList("permissions", new ArrayList<String>(session.permissions));
        bundle.putBundle(SAVED_SESSION_KEY, saved);
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final SessionState getState() {
        return state;
    }

    public final String getApplicationId() {
        return applicationId;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public final void openForRead(final OpenRequest request) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException(
                    "Session: an attempt was made to open a session that has already been opened.");
        }
        addCallback(request.callback);
        setState(SessionState.OPENING, null);
        // Login here never fails or is cancelled, so this path never gives CLOSED_LOGIN_FAILED or
        // a cancel exception, unlike the SDK.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != SessionState.OPENING) {
                    return;
                }
                accessToken = "fb." + Request.getMeId();
                permissions = Collections.unmodifiableList(new ArrayList<String>(request.permissions));
                setState(SessionState.OPENED, null);
            }
        });
    }

    public final void requestNewPublishPermissions(final NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException(
                    "Session: an attempt was made to request new permissions for a session that is not currently open.");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOpened()) {
                    return;
                }
                List<String> granted = new ArrayList<String>(permissions);
                for (String permission : request.permissions) {
                    if (!granted.contains(permission)) {
                        granted.add(permission);
                    }
                }
                permissions = Collections.unmodifiableList(granted);
                setState(SessionState.OPENED_TOKEN_UPDATED, null);
            }
        });
    }

    /**
     * Only the fields held in memory are cleared; the SDK also clears its token cache, which this
     * stub does not keep.
     */
    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = Collections.emptyList();
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    /** No login activity is ever started here, so no result is the session's. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : toCall) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", token:" + accessToken + ", appId:" + applicationId
                + ", permissions:" + permissions + "}";
    }

    public static final class Builder {
        private String applicationId;

        /**
         * The context is ignored here, so the application id stays null unless it is set; the
         * SDK's builder falls back to the id in the app's manifest metadata.
         */
        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static final class OpenRequest {
        StatusCallback callback;
        List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions != null ? permissions : Collections.<String>emptyList();
            return this;
        }

        public OpenRequest setPermissions(String... permissions) {
            return setPermissions(Arrays.asList(permissions));
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions != null ? permissions : Collections.<String>emptyList();
        }
    }
}
