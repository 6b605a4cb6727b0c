/*
 * Handles the server's answer to a Facebook link request made from the login screen. On success, a
 * returned Booking that exists and is active is handed to the activity's submitAuthRequest as a
 * Facebook login. Otherwise the progress layout is hidden and a status dialog is shown; when the
 * result is marked cancelled, the username field is prefilled and a different message is used. On
 * error code 12, the token, account id and app id given to the constructor, plus the activity's
 * facebookUser, are passed to RegistrationActivity and the login screen closes. Both callbacks do
 * nothing once the activity is finishing.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.FacebookLinkRequest;
import com.mellelio.ogledai.model.Booking;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.util.DialogUtils;

class FacebookLoginCallback implements ApiCallListener {
	/**
	 * These three strings are read only in onError, where they become intent extras for the
	 * registration screen.
	 */
	final LoginActivity activity;
	final String accessToken;
	final String accountId;
	final String appId;

	FacebookLoginCallback(final LoginActivity activity, final String at,
			final String fbAccountId, final String fbAppId) {
		this.activity = activity;
		accessToken = at;
		accountId = fbAccountId;
		appId = fbAppId;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		// Returns before touching any view while the screen is closing, so no dialog is attached
		// to a finishing window.
		if (activity.isFinishing()) {
			return;
		}

		activity.logger.info("fb API call completed");

		final FacebookLinkRequest theCall = (FacebookLinkRequest) call;
		final Booking result = theCall.getResult();

		boolean success = true;

		// A null result and an inactive one are treated alike as failure; only an active result
		// goes on to submitAuthRequest.
		if (result == null || !result.isActive) {
			success = false;
		}

		if (success) {
			try {
				activity.submitAuthRequest(null, null,
						LoginType.LoginWithFacebook, result, null);
			} catch (final Exception e) {
				// The progress layout is hidden here only when submitAuthRequest throws; on a
				// normal return this callback leaves it visible.
				activity.progressLayout.setVisibility(View.GONE);

				e.printStackTrace();
				activity.logger
				.error("Could not login user - unhandled exception: "
						+ e);
			}
		} else {
			activity.progressLayout.setVisibility(View.GONE);

			String errMessage = activity
					.getString(R.string.login_error);

			// In the cancelled case the server's reference is put into the username field, and the
			// message switches from the generic login error.
			if (result != null) {
				if (result.isCancelled) {
					// cancelled - email
					activity.usernameField.setText(result.reference);
					errMessage = activity
							.getString(R.string.social_network_email_found);
				}
			}

			final AlertDialog ad = DialogUtils.createAlertDialog(
					activity.getString(R.string.status),
					errMessage, activity);
			ad.show();
		}
	}

	@Override
	public void onError(final ApiCallBase call, final int errorCode,
			final String errorMessage, final ApiError apiError) {
		if (activity.isFinishing()) {
			return;
		}

		activity.logger.error("FB API login call error: " + errorMessage);

		// The shared security handler sees the raw response code, message and errors before this
		// screen reacts to the error.
		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		activity.progressLayout.setVisibility(View.GONE);

		// no account for this user yet - continue with the registration
		if (errorCode == 12) {
			final Intent i = new Intent(activity,
					RegistrationActivity.class);

			// pass user model
			i.putExtra("facebook_user_model", activity.facebookUser);
			i.putExtra("fb_access_token", accessToken);
			i.putExtra("fb_account_id", accountId);
			i.putExtra("fb_app_id", appId);

			// post call
			activity.startActivity(i);
			activity.finish();
		} else {
			final AlertDialog ad = DialogUtils.createAlertDialog(activity.getString(R.string.status),
					errorMessage, activity);
			ad.show();
		}
	}
}
