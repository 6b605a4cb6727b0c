/*
 * Runs on the UI thread after member sync fails during login. It hides the login screen's progress
 * layout and shows the generic login error dialog, leaving the login screen open.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;
import com.valrario.lightcast.util.DialogUtils;

class SyncFailureRunnable implements Runnable {
	final LoginSyncListener loginSyncListener;

	SyncFailureRunnable(final LoginSyncListener loginSyncListener) {
		this.loginSyncListener = loginSyncListener;
	}

	@Override
	public void run() {
		// The progress layout stays visible until this point, because LoginCallback left it
		// showing once sync started.
		loginSyncListener.loginCallback.activity.progressLayout
		.setVisibility(View.GONE);

		final AlertDialog ad = DialogUtils.createAlertDialog(
				loginSyncListener.loginCallback.activity
				.getString(R.string.status),
				loginSyncListener.loginCallback.activity
				.getString(R.string.login_error),
				loginSyncListener.loginCallback.activity);
		ad.show();
	}
}
