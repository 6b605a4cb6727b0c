/*
 * Closes out a successful camera connection on the UI thread: brings the list back over the
 * progress bar, toasts that the device was saved, and dismisses and forgets the activity's scan
 * dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ThetaSavedRunnable implements Runnable {
	private final ThetaConnectListener parent;

	ThetaSavedRunnable(ThetaConnectListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.parent.progressBar.setVisibility(View.GONE);
		this.parent.parent.listView.setVisibility(View.VISIBLE);

		Toast.makeText(this.parent.parent.activity1.getApplicationContext(),
				this.parent.parent.activity.getString(R.string.theta_connect_device_saved),
				Toast.LENGTH_LONG).show();

		if (this.parent.parent.activity.thetaScanDialog != null) {
			this.parent.parent.activity.thetaScanDialog.dismiss();
			this.parent.parent.activity.thetaScanDialog = null;
		}
	}
}
