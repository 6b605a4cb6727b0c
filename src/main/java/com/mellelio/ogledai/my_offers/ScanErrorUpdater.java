/*
 * Handles a scan error on the UI thread: empties the owner's WiFi list, closes the fragment's
 * shoot dialog if open and shows the error message in a long toast.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.Toast;

import com.mellelio.ogledai.R;

@SuppressWarnings("unchecked")
class ScanErrorUpdater implements Runnable {
	private final ThetaScanCallback owner;
	private final String message;

	ScanErrorUpdater(ThetaScanCallback owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.wifiList.clear();
		if (owner.fragment.shootDialogRef != null) {
			owner.fragment.shootDialogRef.dismiss();
			owner.fragment.shootDialogRef = null;
		}
		Toast.makeText(owner.activity.getApplicationContext(),
				owner.fragment.getString(R.string.theta_scan_error_message, message),
				Toast.LENGTH_LONG).show();
	}
}
