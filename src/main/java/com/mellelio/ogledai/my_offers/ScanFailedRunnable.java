/*
 * Reports a failed WiFi scan: clears the callback's shared network list, closes and forgets the
 * activity's scan dialog, and shows the error text, with the scan's message filled in, as a long
 * toast.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.Toast;

import com.mellelio.ogledai.R;

class ScanFailedRunnable implements Runnable {
	private final WifiScanCallback parent;
	private final String message;

	ScanFailedRunnable(WifiScanCallback parent, String message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void run() {
		this.parent.networks.clear();
		if (this.parent.activity.thetaScanDialog != null) {
			this.parent.activity.thetaScanDialog.dismiss();
			this.parent.activity.thetaScanDialog = null;
		}

		Toast.makeText(this.parent.activity1.getApplicationContext(),
				this.parent.activity.getString(R.string.theta_scan_error_message, message),
				Toast.LENGTH_LONG).show();
	}
}
