/*
 * Receives the token response of a password login and starts the member sync that completes the
 * login. onSuccess builds a UserData from the tokens, session id, username and timestamp. It
 * rejects the data if either token is empty or the timestamp is below 1; otherwise it passes the
 * data to startMemberSync with a LoginSyncListener that later saves it. A rejection, an exception
 * or an API error hides the progress layout and shows the generic login error. LoginSyncListener
 * and the runnables it posts read the activity and application fields.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.util.DialogUtils;
import com.valrario.lightcast.util.StringUtils;

class LoginCallback implements ApiCallListener {
	final LoginActivity activity;
	/**
	 * Read by SyncSuccessRunnable for the database and the after-login tasks.
	 */
	final OgledaiApplication application;

	LoginCallback(final LoginActivity activity,
			final OgledaiApplication application) {
		this.activity = activity;
		this.application = application;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		if (activity.isFinishing()) {
			return;
		}

		final TokenRequest apiCall = (TokenRequest) call;

		final String accessToken = apiCall.getAccessToken();
		final String refreshToken = apiCall.getRefreshToken();
		final long timeStamp = apiCall.getResponseTimestamp();

		// The account is built before validation but is only used if sync starts; nothing is saved
		// at this point.
		final UserData userAccount = new UserData();
		userAccount.username = apiCall.getResponseUsername();
		userAccount.sessionId = apiCall.getResponseSid();
		userAccount.accessToken = accessToken;
		userAccount.refreshToken = refreshToken;
		userAccount.clientDatabaseTimestamp = timeStamp;

		boolean success = true;

		// The timestamp check rejects a missing or zero value: 0 fails, while 1 or more passes.
		if (StringUtils.isNullOrEmpty(accessToken)
				|| StringUtils.isNullOrEmpty(refreshToken) || timeStamp < 1) {
			// something is very wrong here - no tokens ...
			activity.logger.error("Invalid AT from server");
			success = false;
		} else {
			// Start server data sync
			try {
				// On this path the progress layout stays visible; SyncSuccessRunnable or
				// SyncFailureRunnable hides it when sync reports back.
				application.startMemberSync(false, false,
						new LoginSyncListener(this, userAccount), userAccount);
			} catch (final Exception e) {
				e.printStackTrace();
				AppUtils.assertCondition(false);
				activity.logger.error("Could not start syncing member data: "
						+ e);
				success = false;

				activity.progressLayout.setVisibility(View.GONE);
			}
		}

		if (!success) {
			// display an error message
			activity.progressLayout.setVisibility(View.GONE);

			AlertDialog ad = DialogUtils.createAlertDialog(activity.getString(R.string.status),
					activity.getString(R.string.login_error), activity);
			ad.show();
		}
	}

	@Override
	public void onError(final ApiCallBase call, final int errorCode,
			final String errorMessage, final ApiError apiError) {
		// Same guard as onSuccess: nothing is shown on a closing screen.
		if (activity.isFinishing()) {
			return;
		}

		activity.logger.error("at error: " + errorMessage);

		// The security handler runs before the generic dialog, which ignores the server's error
		// text.
		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		activity.progressLayout.setVisibility(View.GONE);

		AlertDialog ad = DialogUtils.createAlertDialog(
				activity.getString(R.string.alert_error_title),
				activity.getString(R.string.login_error), activity);
		ad.show();
	}
}
