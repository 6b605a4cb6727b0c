/*
 * Passes member sync events back to the login screen. When sync completes or fails, and the
 * activity is not finishing, the listener wraps the event in a runnable and posts it with
 * runOnUiThread. Sync start and cancellation are ignored.
 */
package com.mellelio.ogledai.members;

import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.sync.Synchronizer;
import com.mellelio.ogledai.sync.SynchronizerListener;
import com.valrario.lightcast.misc.RecoverableError;

class LoginSyncListener implements SynchronizerListener {
	final LoginCallback loginCallback;
	/**
	 * The account built by LoginCallback; it is stored only after sync completes.
	 */
	final UserData account;

	LoginSyncListener(final LoginCallback loginCallback,
			final UserData account) {
		this.loginCallback = loginCallback;
		this.account = account;
	}

	@Override
	public void onSyncStarted(final Synchronizer sync) {
	}

	@Override
	public void onSyncFailed(final Synchronizer sync, final RecoverableError e) {
		if (loginCallback.activity.isFinishing()) {
			return;
		}

		// notify the application in UI thread
		loginCallback.activity.runOnUiThread(new SyncFailureRunnable(this));
	}

	@Override
	public void onSyncCancelled(final Synchronizer sync) {
	}

	@Override
	public void onSyncCompleted(final Synchronizer sync) {
		// The finishing check happens before posting; the posted runnable does not repeat it.
		if (loginCallback.activity.isFinishing()) {
			return;
		}

		// notify the application in UI thread
		loginCallback.activity.runOnUiThread(new SyncSuccessRunnable(this, sync));
	}

}
