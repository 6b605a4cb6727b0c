/*
 * Reports the result of a password reset request on the forgot-password screen. onSuccess hides
 * the progress bar, reads the boolean result from the PasswordResetRequest and shows either a
 * success message through the activity's showAlert or a system error dialog. onError passes the
 * response to SecurityErrorHandler and shows the server's message in an error dialog. The
 * finishing check guards only the dialogs in onSuccess; onError has no such check.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.PasswordResetRequest;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.util.DialogUtils;

class ForgotPasswordCallback implements ApiCallListener {
	final ForgotPasswordActivity activity;

	ForgotPasswordCallback(final ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		// The progress bar is null-checked before hiding, so a missing view does not stop the
		// result from being reported.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}

		final PasswordResetRequest localCall = (PasswordResetRequest) call;
		// A call that completed but returned false still counts as failure and gets the generic
		// system error text.
		final boolean success = localCall.isResult();

		activity.logger.info("Fpass API request completed: " + success);

		// display result
		if (success) {
			// success
			final String alertTitle = activity.getString(R.string.status);
			final String alertMessage = activity
					.getString(R.string.message_success_rrequest_password);

			if (!activity.isFinishing()) {
				activity.showAlert(alertTitle, alertMessage);
			}
		} else {
			if (!activity.isFinishing()) {
				// error
				final String alertTitle = activity
						.getString(R.string.status);
				final String alertMessage = activity
						.getString(R.string.system_error);

				final AlertDialog ad = DialogUtils.createAlertDialog(alertTitle, alertMessage,
						activity);
				ad.show();
			}
		}
	}

	@Override
	public void onError(final ApiCallBase call, final int errorCode,
			final String errorMessage, final ApiError apiError) {
		activity.logger.error("FPASS API error: " + errorMessage + ": "
				+ apiError);

		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		// Hidden after the security handler has run, on every error.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}

		final AlertDialog ad = DialogUtils.createAlertDialog(
				activity.getString(R.string.alert_error_title), errorMessage,
				activity);
		ad.show();
	}
}
