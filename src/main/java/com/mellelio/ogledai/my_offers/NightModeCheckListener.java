/*
 * Mirrors the night mode checkbox into the pictures fragment's thetaEnabled flag and logs each
 * change; when the box is turned on it also shows the night mode details text in the fragment's
 * error dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.CompoundButton;

import com.mellelio.ogledai.R;

class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ManagePropPicturesFragment fragment;

	NightModeCheckListener(ManagePropPicturesFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.fragment.thetaEnabled = isChecked;

		this.fragment.logger.info("Night mode changed: "
				+ this.fragment.thetaEnabled);

		if (isChecked) {
			// display the message
			this.fragment.showErrorDialog(this.fragment
					.getString(R.string.night_mode_details));
		}
	}
}
