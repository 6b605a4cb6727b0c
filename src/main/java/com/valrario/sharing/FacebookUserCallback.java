/*
 * Handles the Facebook profile returned after login. It records the user on the sharer and sends
 * the app id, user id and access token to the server through FacebookLinkRequest. It then saves
 * the screen name and ids in preferences, and either asks for missing publish permissions or
 * continues sharing through ShareHelper.continueSharing. All state lives on the ShareHelper
 * reached through the session callback, and its busy flag keeps permission requests from
 * repeating.
 */
package com.valrario.sharing;

import android.annotation.SuppressLint;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.mellelio.ogledai.http.FacebookLinkRequest;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.List;

class FacebookUserCallback implements Request.GraphUserCallback {
    final FacebookSessionCallback sessionCallback;
    final Session session;

    FacebookUserCallback(FacebookSessionCallback sessionCallback, Session session) {
        this.sessionCallback = sessionCallback;
        this.session = session;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCompleted(GraphUser user, Response response) {
        // returned from facebook

        if (sessionCallback.sharer.activity == null) {
            // With no activity, the callback stops before touching the server, the preferences or
            // the sharing flow.
            AppUtils.assertCondition(false);
            return;
        }

        if (user == null) {
            if (sessionCallback.sharer.listener != null) {
                sessionCallback.sharer.listener.onError(sessionCallback.sharer, 11, "Could not obtain user details from Facebook");
            }
        }

        // This runs even when user is null, so a failed lookup clears any earlier user, and
        // nothing after this step executes.
        sessionCallback.sharer.facebookUser = user;

        if (user != null) {
            // send facebook data to server
            try {
                FacebookLinkRequest apiCall = new FacebookLinkRequest(sessionCallback.sharer.context);
                AppUtils.configureApiCall(apiCall, sessionCallback.sharer.context);
                apiCall.setFbAppId(sessionCallback.sharer.facebookAppId);
                apiCall.setAccountId(user.getId());
                apiCall.setAccessToken(session.getAccessToken());

                apiCall.execute();
            } catch (Exception e) {
                // A failure to send the link is logged and asserted, but it does not stop the
                // preferences from being saved or sharing from continuing.
                sessionCallback.sharer.logger.error("Unhandled exception while sending fb data: " + e);
                AppUtils.assertCondition(false);
            }

            // save prefs
            if (sessionCallback.sharer.preferences != null) {
                sessionCallback.sharer.preferences.edit()
                        .putString("FbScreenName", sessionCallback.sharer.facebookUser.getName())
                        .putString("FbUserId", user.getId())
                        .putString("FbAppId", sessionCallback.sharer.facebookAppId)
                        .commit();
            }
      
            List<String> permissions = sessionCallback.sharer.googleScopes;
      
            // busy is set when publish permissions are requested. When this callback runs again
            // with busy still true, the permission check is skipped and sharing continues
            // directly.
            if (permissions != null && !sessionCallback.sharer.busy) {
                if (!session.getPermissions().containsAll(permissions)) {
                    sessionCallback.sharer.busy = true;
                    Session.NewPermissionsRequest newPermissionsRequest =
                            new Session.NewPermissionsRequest(sessionCallback.sharer.activity, permissions);
                            session.requestNewPublishPermissions(newPermissionsRequest);
                } else {
                    // logged in, continue sharing
                    ShareHelper.continueSharing(sessionCallback.sharer, sessionCallback.sharer.post);
                }
            } else {
                // logged in, continue sharing
                ShareHelper.continueSharing(sessionCallback.sharer, sessionCallback.sharer.post);
            }
        }
    }
}
