package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.util.DialogUtils;

/**
 * Handles the token response of the login that follows a registration
 * (RegistrationActivity.callLoginApi). It saves the account on the session and closes the
 * registration screen; the session's change then starts the member sync (LoginReceiver). Tokens
 * the session refuses show the login error and leave the screen open.
 */
class LoginResultHandler implements ApiCallListener {
	final RegistrationActivity activity;
	final OgledaiApplication application;

	LoginResultHandler(final RegistrationActivity activity,
			final OgledaiApplication application) {
		this.activity = activity;
		this.application = application;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		if (activity.isFinishing()) {
			return;
		}

		activity.progressBar.setVisibility(View.GONE);

		final TokenRequest apiCall = (TokenRequest) call;

		final UserData userAccount = new UserData();
		userAccount.username = apiCall.getResponseUsername();
		userAccount.sessionId = apiCall.getResponseSid();
		userAccount.accessToken = apiCall.getAccessToken();
		userAccount.refreshToken = apiCall.getRefreshToken();
		userAccount.clientDatabaseTimestamp = apiCall.getResponseTimestamp();

		try {
			// refuses empty tokens, a timestamp or member id below 1 and an empty username
			activity.userSession.saveAccount(userAccount);

			activity.finish();
		} catch (final Exception e) {
			activity.logger.error("Could not log in after registration: " + e);

			final AlertDialog ad = DialogUtils.createAlertDialog(
					activity.getString(R.string.status),
					activity.getString(R.string.login_error), activity);
			ad.show();
		}
	}

	@Override
	public void onError(final ApiCallBase call, final int errorCode,
			final String errorMessage, final ApiError apiError) {
		if (activity.isFinishing()) {
			return;
		}

		activity.logger.error("Login after registration failed: " + errorMessage);

		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		activity.progressBar.setVisibility(View.GONE);

		final AlertDialog ad = DialogUtils.createAlertDialog(
				activity.getString(R.string.alert_error_title),
				activity.getString(R.string.login_error), activity);
		ad.show();
	}
}
