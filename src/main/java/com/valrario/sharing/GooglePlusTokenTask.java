/*
 * Fetches a Google Plus OAuth token on a background thread. Back on the UI thread, it either sends
 * the pending post with that token or resumes the share flow. doInBackground delegates to
 * fetchToken and onPostExecute to onTokenFetched, so the returned string carries the whole
 * outcome: a verified token, null, or the FAILED_TOKEN marker.
 */
package com.valrario.sharing;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.plus.Plus;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

class GooglePlusTokenTask extends AsyncTask<Void, String, String> {
    /**
     * Marker returned when the user must resolve an auth problem in another activity;
     * onTokenFetched treats it like a missing token.
     */
    private static final String FAILED_TOKEN = "--token--";
    final ShareHelper sharer;

    GooglePlusTokenTask(ShareHelper sharer) {
        this.sharer = sharer;
    }

    protected String fetchToken(Void... params) {
        // Returning null here makes onTokenFetched log a missing token and continue sharing
        // without a Google Plus post.
        if (sharer.activity == null || sharer.activity.isFinishing()) {
            return null;
        }

        String accountName = Plus.AccountApi.getAccountName(sharer.googleApiClient);
        String scopes = "oauth2:" + Plus.SCOPE_PLUS_LOGIN;
        String token = null;

        try {
            token = GoogleAuthUtil.getToken(sharer.context, accountName, scopes);
        } catch (UserRecoverableAuthException userRecoverableException) {
            // Recover (with e.getIntent())
            sharer.activity.startActivityForResult(userRecoverableException.getIntent(), 2000);

            // The recovery activity has been started, so this marker tells onTokenFetched not to
            // use the result as a token.
            return FAILED_TOKEN;
        } catch (Exception e) {
            // Failure.
            e.printStackTrace();
            AppUtils.assertCondition(false);
            return token;
        }

        // An empty token skips verification and is returned as is. A token that fails
        // verifyGooglePlusToken, or makes it throw, becomes null.
        if (!StringUtils.isEmpty(token)) {
            // success verify
            try {
                if (!sharer.verifyGooglePlusToken(token)) {
                    return null;
                }
            } catch (Exception e) {
                // Failure. Strange errors.
                e.printStackTrace();
                AppUtils.assertCondition(false);
                return null;
            }
        }

        return token;
    }

    /**
     * continueAfterGooglePlus runs here when no post was attempted or sending it threw; once
     * sendGooglePlusPost runs, its callback continues the flow.
     */
    protected void onTokenFetched(String token) {
        boolean continueSharing = true;

        if (!StringUtils.isEmpty(token) && !token.equals(FAILED_TOKEN)) {
            // perform sharing...
            try {
                sharer.sendGooglePlusPost(token);
                continueSharing = false;
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
                continueSharing = true;
            }
        } else {
            // any other failure
            sharer.logger.warn("Gplus auth failed - token missing");
        }

        if (continueSharing) {
            // continue share flow...
            ShareHelper.continueAfterGooglePlus(sharer, sharer.post);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchToken(params);
    }

    @Override
    protected void onPostExecute(String token) {
        onTokenFetched(token);
    }
}
