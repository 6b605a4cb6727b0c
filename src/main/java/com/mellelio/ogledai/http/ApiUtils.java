/*
 * Checks an API error for an authorization failure in the "com.project.users" domain. When it
 * finds one, it shows an alert whose OK button logs the user session out through the application
 * object.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiError;
import com.valrario.lightcast.utils.DialogUtils;
import com.valrario.lightcast.utils.StringUtils;

public class ApiUtils {
	
	/**
	 * Returns true when there is no error, or when the error's code is outside the listed set for
	 * that domain, so callers can carry on. It returns false only after showing the alert. For
	 * example, code 21 in "com.project.users" gives false, while code 21 in any other domain gives
	 * true. The callBase argument is not read.
	 */
	public static boolean checkAuthorization(final Context context, ApiCallBase callBase, ApiError error) {
		if (error == null) return true;

		if (!StringUtils.isNullOrEmpty(error.domain) && error.domain.equals("com.project.users")) {
            if (error.code == 10 || error.code == 11 || error.code == 12 || error.code == 21 || error.code == 22 || error.code == 23
                    || error.code == 24 || error.code == 30 || error.code == 31 || error.code == 32 || error.code == 33) {
				// authorization/authentication error

                final OgledaiApplication ownerActivity = (OgledaiApplication) context.getApplicationContext();

				// Open a prompt, allowing the user to logout his account from the device
				DialogUtils.showAlert(context.getString(R.string.alert_error_title), context.getString(R.string.api_alert_invalid_auth), context, new DialogUtils.DialogUtilsCB() {

					@Override
					public void onOkClick() {
                        // Runs later, when the user taps OK, not before the false below is
                        // returned.
                        ownerActivity.getUserSessionState().logout();
                    }
				});

				return false;
			}
		}

		return true;
	}
}
