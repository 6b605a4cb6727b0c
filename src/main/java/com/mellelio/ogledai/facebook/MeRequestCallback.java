/*
 * Handles the profile result that FacebookSessionManager requested. When a user is returned, it
 * saves the access token, user id, granted permissions, name, an authorized flag and the current
 * date to the manager's preferences. It then reports the login to the listener, or asks Facebook
 * once for the requested permissions. A stored flag makes the next pass report the login even if
 * the user declined again.
 */
package com.mellelio.ogledai.facebook;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.util.DateUtils;
import com.valrario.lightcast.util.StringUtils;

import java.util.Date;
import java.util.List;

class MeRequestCallback implements Request.GraphUserCallback {

    final FacebookSessionManager manager;
    final Session session;

    MeRequestCallback(FacebookSessionManager manager, Session session) {
        this.manager = manager;
        this.session = session;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCompleted(GraphUser graphUser, Response response) {

        // The logger is dereferenced in the success branch below, so a missing logger fails there
        // whatever these asserts do.
        AppUtils.assertCondition(this.manager.activity != null);
        AppUtils.assertCondition(this.manager.context != null);
        AppUtils.assertCondition(this.manager.logger != null);

        // A null graphUser, as from a failed request, leaves both the preferences and the listener
        // untouched.
        if (graphUser != null && this.manager.context != null && this.manager.activity != null) {

            // session succesful, update prefs
            this.manager.logger.debug("username : " + graphUser.getName());

            // With no permission list the stored value stays the empty string; otherwise the names
            // are joined with a comma separator.
            String perms = "";
            if (session.getPermissions() != null)
                perms = StringUtils.implode(session.getPermissions(), ',');

            // update prefs
            SharedPreferences.Editor editor = manager.prefs.edit();
            editor.putString(FacebookSessionManager.ACCESS_TOKEN_KEY, session.getAccessToken());
            editor.putString(FacebookSessionManager.UID_KEY, graphUser.getId());
            editor.putString(FacebookSessionManager.PERMS_KEY, perms);
            editor.putString(FacebookSessionManager.SCREEN_NAME_KEY, graphUser.getName());
            editor.putBoolean(FacebookSessionManager.IS_AUTHORIZED_KEY, true);
            editor.putString(FacebookSessionManager.AUTHORIZATION_DATE_KEY, DateUtils.formatDate(new Date()));
            // commit writes synchronously, so the stored data is in place before the listener or
            // the permission request runs.
            editor.commit();

            // The login is reported when nothing was requested, when every requested permission is
            // granted, or when the re-request already happened. For example, requesting
            // publish_actions while only email is granted and no flag is stored leads to the
            // re-request.
            List<String> requestedPermissions = this.manager.permissions;

            // check the permissions
            if (requestedPermissions == null ||
                    session.getPermissions().containsAll(requestedPermissions) ||
                    this.manager.prefs.getBoolean(FacebookSessionManager.PERM_CHECK_DONE_KEY, false)) {

                // inform the listeners
                if (this.manager.listener != null) {
                    this.manager.listener.onUserLoggedIn(this.manager, session, graphUser);
                    this.manager.listener.onSessionUpdated(this.manager, session, false);
                }

            } else {

                // re-request permissions
                if (this.manager.activity != null) {

                    // save fact we already asked for permissions
                    SharedPreferences.Editor editor2 = this.manager.prefs.edit();
                    // The flag is saved first, so the pass that follows the updated session
                    // reports the login instead of asking again. That pass starts when the updated
                    // session comes back through FacebookSessionManager.call as
                    // OPENED_TOKEN_UPDATED.
                    editor2.putBoolean(FacebookSessionManager.PERM_CHECK_DONE_KEY, true);
                    editor2.commit();

                    Session.NewPermissionsRequest newPermReq = new Session.NewPermissionsRequest(this.manager.activity, requestedPermissions);
                    // The whole requested list is passed, not only the missing entries, and it is
                    // requested as publish permissions.
                    session.requestNewPublishPermissions(newPermReq);
                }

            }

        }

    }

}
