/*
 * Turns the answer to the account creation call into dialogs and field errors on
 * RegistrationActivity. On success, a null account gives a system error dialog. A returned
 * Registration picks one of three outcomes from its isVerified and isActive flags and passes it to
 * showMessageDialog, where only the verified-and-active case leads to an automatic login. On
 * error, field errors from the server are attached to the matching input fields by name, and the
 * server message is shown in an error dialog. Both callbacks hide the progress bar first.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.CreateAccountCall;
import com.mellelio.ogledai.model.Registration;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.network.FieldError;
import com.valrario.lightcast.util.DialogUtils;
import com.valrario.lightcast.util.StringUtils;

class RegistrationCallback implements ApiCallListener {
	final RegistrationActivity clickListener;

	RegistrationCallback(final RegistrationActivity clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onSuccess(final ApiCallBase call) {
		clickListener.progressBar.setVisibility(View.GONE);

		clickListener.logger.info("API Registration success");

		final CreateAccountCall localCall = (CreateAccountCall) call;
		final Registration r = localCall.getCreatedAccount();

		// A success response without an account is treated the same as a server fault.
		if (r == null) {
			final String alertTitle = clickListener
					.getString(R.string.status);
			final String alertMessage = clickListener
					.getString(R.string.system_error);

			// The dialog is skipped if the message text is empty or the screen is closing.
			if (!StringUtils.isNullOrEmpty(alertMessage)) {
				if (!clickListener.isFinishing()) {
					final AlertDialog ad = DialogUtils.createAlertDialog(alertTitle,
							alertMessage, clickListener);
					ad.show();
				}
			}
		} else if (!clickListener.isFinishing()) {
			// validate registation
			if (r.isVerified && r.isActive) {
				final String msg = clickListener
						.getString(R.string.message_registration_success);

				clickListener.showMessageDialog("", msg, true, r);
			} else if (!r.isVerified) {
				final String msg = clickListener
						.getString(R.string.message_registration_success);

				clickListener.showMessageDialog("", msg, false, null);
			} else {
				final String msg = clickListener
						.getString(R.string.message_registration_success_2);

				clickListener.showMessageDialog("", msg, false, null);
			}
		}
	}

	@Override
	public void onError(final ApiCallBase call, final int errorCode,
			final String errorMessage, final ApiError apiError) {
		clickListener.logger.error("Registration API error: " + errorMessage
				+ ": " + apiError);

		SecurityErrorHandler.handleApiError(call.getContext(), call, call.getResponseCode(),
				call.getResponseMessage(), call.getResponseErrors());

		clickListener.progressBar.setVisibility(View.GONE);

		// handle errors
		if (apiError != null && apiError.fieldErrors != null) {
			for (final FieldError error : apiError.fieldErrors) {
				// Unknown field names hit default and are ignored; a password error is set on both
				// password fields.
				switch (error.field) {
				default:
					break;
				case "first_name":
					clickListener.nameField.setError(error.message);
					break;
				case "last_name":
					clickListener.lastNameField.setError(error.message);
					break;
				case "password":
					clickListener.passwordField.setError(error.message);
					clickListener.repeatPasswordField.setError(error.message);
					break;
				case "email":
					clickListener.emailField.setError(error.message);
					break;
				}
			}
		}

		// The general error dialog is shown even when field errors were set above.
		final AlertDialog ad = DialogUtils
				.createAlertDialog(clickListener.getString(R.string.alert_error_title),
						errorMessage, clickListener);
		ad.show();
	}
}
