/*
 * Callback contract for FacebookSessionManager events: a completed login, a closed session, and a
 * follow-up update after either of them.
 */
package com.mellelio.ogledai.facebook;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public interface FacebookSessionListener {

    void onUserLoggedIn(FacebookSessionManager sender, Session session, GraphUser user);

    void onSessionClosed(FacebookSessionManager sender, Session session, boolean cancelled);

    void onSessionUpdated(FacebookSessionManager sender, Session session, boolean cancelled);

}
