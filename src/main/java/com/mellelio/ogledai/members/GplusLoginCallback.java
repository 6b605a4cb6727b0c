/*
 * Handles the server's answer to a Google+ link request made with the token from GoogleTokenTask.
 * On success, the returned BookingRequest is stamped with the googlePlusId of the activity's
 * userProfile. When that result is active, it is passed to submitAuthRequest as a Google+ login.
 * An absent or inactive result shows a status dialog instead, and a cancelled result also prefills
 * the username field. On error code 12, the profile and access token go to RegistrationActivity
 * and the login screen finishes; other errors show the server message. Both callbacks return early
 * while the activity is finishing.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.GooglePlusLinkRequest;
import com.mellelio.ogledai.model.BookingRequest;
import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.util.DialogUtils;

class GplusLoginCallback implements ApiCallListener {

	final LoginActivity activity;
	/**
	 * Kept only to be passed to the registration screen in onError.
	 */
	final String accessToken;

	GplusLoginCallback(final LoginActivity activity, final String accessToken) {
		this.activity = activity;
		this.accessToken = accessToken;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		if (activity.isFinishing()) {
			return;
		}

		activity.logger.info("gplus API call completed");

		// The progress layout is hidden before the result is checked, so it is gone on every
		// success outcome, including the one that calls submitAuthRequest.
		activity.progressLayout.setVisibility(View.GONE);

		final GooglePlusLinkRequest theCall = (GooglePlusLinkRequest) call;
		final BookingRequest result = theCall.getResult();

		boolean success = true;

		if (result != null) {
			// The id is copied before the active check, so the object passed on to
			// submitAuthRequest carries the local Google+ id.
			result.googlePlusId = activity.userProfile.googlePlusId;
		}

		if (result == null || !result.isActive) {
			success = false;
		}

		if (success) {
			activity.submitAuthRequest(null, null,
					LoginType.LoginWithGooglePlus, null, result);
		} else {
			// not in the system
			String errMessage = activity
					.getString(R.string.system_error);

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

		activity.logger.error("gplus API call completed with error: "
				+ errorMessage);

		// The shared security handler sees the raw response before this screen decides between
		// registration and an error dialog.
		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		activity.progressLayout.setVisibility(View.GONE);

		// no account for this user yet - continue with the registration
		if (errorCode == 12) {
			activity.progressLayout.setVisibility(View.GONE);

			final Intent i = new Intent(activity,
					RegistrationActivity.class);

			// pass user model
			i.putExtra("google_plus_user_model", activity.userProfile);
			i.putExtra("gplus_access_token", accessToken);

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
