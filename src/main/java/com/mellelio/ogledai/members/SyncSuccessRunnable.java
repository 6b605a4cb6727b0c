/*
 * Completes a login on the UI thread once member sync has finished. It saves the UserData account
 * through the activity's user session. It then looks up the synced member by id in the local
 * database, makes the first match the current user, runs the application's after-login tasks and
 * closes the login screen. If saving throws, a login error dialog is shown instead and the screen
 * stays open.
 */
package com.mellelio.ogledai.members;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.sync.MemberSynchronizer;
import com.mellelio.ogledai.sync.Synchronizer;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.util.DialogUtils;

import java.util.ArrayList;

class SyncSuccessRunnable implements Runnable {
	final LoginSyncListener syncListener;
	final Synchronizer syncResult;

	SyncSuccessRunnable(final LoginSyncListener syncListener,
			final Synchronizer syncResult) {
		this.syncListener = syncListener;
		this.syncResult = syncResult;
	}

	@Override
	public void run() {
		syncListener.loginCallback.activity.progressLayout
		.setVisibility(View.GONE);
		// Only a failed save clears this flag; the database lookup below is not checked here.
		boolean success = true;

		// save the user account data
		try {
			syncListener.loginCallback.activity.userSession
			.saveAccount(syncListener.account);
		} catch (final Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);

			syncListener.loginCallback.activity.logger
			.error("Unhandled exception upon login: "
					+ e);
			success = false;
		}

		// Nothing after a failed save runs, so the current user is never set for an account that
		// was not stored.
		if (!success) {
			final AlertDialog ad = DialogUtils.createAlertDialog(
					syncListener.loginCallback.activity
					.getString(R.string.status),
					syncListener.loginCallback.activity
					.getString(R.string.login_error),
					syncListener.loginCallback.activity);
			ad.show();
		} else {

			// post sync actions
			final ArrayList<Long> ids = new ArrayList<Long>();
			// The synced member's id is the only id queried.
			ids.add(((MemberSynchronizer) syncResult)
					.getMemberId());

			final ArrayList<User2> userData = User2
					.query(
							syncListener.loginCallback.application
							.getDatabaseHelper()
							.getDatabase(), ids, null, null);

			// If no row is found, the current user is left unchanged, but the after-login tasks
			// still run and the screen still closes.
			if (userData != null && userData.size() > 0) {
				syncListener.loginCallback.activity.userSession
				.setCurrentUser(userData.get(0));
			}

			syncListener.loginCallback.application
					.executeAfterLoginTasks();

			// close the login screen
			syncListener.loginCallback.activity.finish();
		}
	}
}
