/*
 * Switches the shoot dialog's title to the receiving status text, doing nothing once the activity
 * is gone or finishing, or when no title view is set.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.R;

class ReceivingStatusUpdater implements Runnable {
	private final ManagePropPicturesFragment fragment;

	ReceivingStatusUpdater(ManagePropPicturesFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void run() {
		if (this.fragment.getActivity() != null
				&& !this.fragment.getActivity().isFinishing()) {
			if (this.fragment.titleView != null) {
				this.fragment
						.titleView
						.setText(this.fragment
								.getString(R.string.theta_dialog_status_receiving));
			}
		}
	}
}
