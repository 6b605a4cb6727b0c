/*
 * Reacts to Facebook session state changes. Once the session is open without error, it requests
 * the current user's profile and passes the result to FacebookUserCallback. Otherwise it reports a
 * connection error to the sharer's listener, unless the session is still opening.
 */
package com.valrario.sharing;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final ShareHelper sharer;

    FacebookSessionCallback(ShareHelper sharer) {
        this.sharer = sharer;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session.isOpened() && exception == null &&
                (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)) {
            Request request = Request.newMeRequest(session, new FacebookUserCallback(this, session));
            request.executeAsync();
        } else {
            // OPENING is an intermediate state, so no error is reported until the session settles.
            if (session.getState() != SessionState.OPENING) {
                if (session.isClosed()) {
                    session.closeAndClearTokenInformation();
                }

                if (sharer.listener != null) {
                    sharer.listener.onError(sharer, 10, "Could not connect to Facebook");
                }
            }
        }
    }
}
