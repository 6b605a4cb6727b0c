/*
 * Obtains a Google OAuth token for the signed-in Plus account off the UI thread, then hands it to
 * the login screen. onPreExecute shows the progress layout. doInBackground fetches the token and
 * has the activity load the user's profile with it. onPostExecute either calls loginWithGplus with
 * the token or reports failure. A null token is treated as failure and shows a login error.
 * RECOVERY_MARKER means a recovery screen was launched, so the task ends without a dialog.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.plus.Plus;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.util.DialogUtils;
import com.valrario.lightcast.util.StringUtils;

class GoogleTokenTask extends AsyncTask<Void, Void, String>{
	/**
	 * Returned instead of a token when Google needs the user to act first; handleToken tells it
	 * apart from a real token by equality.
	 */
	private static final String RECOVERY_MARKER = "--token--";
	final LoginActivity activity;

	GoogleTokenTask(final LoginActivity activity) {
		this.activity = activity;
	}

	protected String fetchToken(final Void... params) {
		String token = null;

		if (activity.isFinishing()) {
			return token;
		}

		final String accountName = Plus.AccountApi
				.getAccountName(activity.googleApiClient);

		try {
			token = GoogleAuthUtil.getToken(
					activity, accountName,
					"oauth2:https://www.googleapis.com/auth/plus.login profile email");
		} catch (final UserRecoverableAuthException e) {
			// Recover (with e.getIntent()), request code 1100
			activity.startActivityForResult(
					e.getIntent(),
					1100);

			// Returning the marker rather than null keeps handleToken from showing the login error
			// while the recovery screen is open.
			return RECOVERY_MARKER;
		} catch (final Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
		}

		// A token is kept only if fetchGoogleUserInfo reports success; a false result or an
		// exception turns it into null, so handleToken shows the error.
		if (!StringUtils.isNullOrEmpty(token)) {
			try {
				boolean success = activity.fetchGoogleUserInfo(token);

				if (!success) {
					token = null;
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				AppUtils.assertCondition(false);

				token = null;
			}
		}

		return token;
	}

	protected void handleToken(final String token) {
		// Both the failure and the recovery case enter this block, but only the null or empty case
		// hides the progress layout and shows a dialog.
		if (StringUtils.isNullOrEmpty(token) || token.equals(RECOVERY_MARKER)) {

			if (StringUtils.isNullOrEmpty(token)) {
				if (activity.progressLayout != null) {
					activity.progressLayout.setVisibility(View.GONE);
				}

				final String alertTitle = activity
						.getString(R.string.status);
				final String alertMessage = activity
						.getString(R.string.login_error);

				activity.logger.error("Gplus auth failed - token missing");

				final AlertDialog ad = DialogUtils.createAlertDialog(alertTitle,
						alertMessage, activity);
				ad.show();
			}

			return;
		}

		// Now perform sending tokens to the server

		activity.loginWithGplus(token);
	}

	/**
	 * Runs on a background thread; fetchToken therefore performs its network and profile work off
	 * the UI thread.
	 */
	@Override
	protected String doInBackground(final Void... params) {
		return fetchToken(params);
	}

	@Override
	protected void onPostExecute(final String val) {
		handleToken(val);
	}

	@Override
	protected void onPreExecute() {
		if (activity.progressLayout != null) {
			activity.progressLayout.setVisibility(View.VISIBLE);
		}
	}
}
