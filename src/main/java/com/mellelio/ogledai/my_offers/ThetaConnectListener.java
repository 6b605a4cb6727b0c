/*
 * Receives capture controller events after the chosen network is joined. When the device reports
 * ready, the reported identifier and levels are stored in default shared preferences and
 * ThetaSavedRunnable is posted to the UI thread; a failed capture posts ThetaConnectErrorRunnable
 * instead. Status and image-saved events are ignored.
 */
package com.mellelio.ogledai.my_offers;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.mellelio.ogledai.theta.ThetaCaptureController;
import com.mellelio.ogledai.theta.ThetaCaptureListener;
import com.fennera.control.ptp.value.PictureSize;

class ThetaConnectListener implements ThetaCaptureListener {
	final ThetaDeviceClickListener parent;

	ThetaConnectListener(ThetaDeviceClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStatusChanged(ThetaCaptureController controller,
			String status) {
	}

	@Override
	public void onDeviceReady(ThetaCaptureController controller,
			String ssid, PictureSize pictureSize, int storageLevel) {
		// Nothing is stored or shown once the activity is null or finishing.
		if (this.parent.activity1 != null
				&& !this.parent.activity1.isFinishing()) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.parent.activity1
							.getApplicationContext());
			Editor editor = pref.edit();
			editor.putString("LastThetaIdentifier", ssid);
			editor.putInt("LastThetaBatteryLevel", pictureSize.getValue());
			editor.putInt("LastThetaStorageLevel", storageLevel);
			// apply() writes in the background, so the UI runnable posted next does not wait for
			// the disk.
			editor.apply();

			this.parent.activity1.runOnUiThread(new ThetaSavedRunnable(this));
		}
	}

	@Override
	public void onImageSaved(ThetaCaptureController controller,
			String localImagePath) {
	}

	@Override
	public void onCaptureFinished(ThetaCaptureController controller,
			boolean success, String errorMessage) {
		// Only failures are handled; a successful capture finish does nothing here.
		if (!success) {
			if (this.parent.activity1 != null
					&& !this.parent.activity1.isFinishing()) {
				this.parent.activity1
						.runOnUiThread(new ThetaConnectErrorRunnable(this));
			}
		}
	}
}
