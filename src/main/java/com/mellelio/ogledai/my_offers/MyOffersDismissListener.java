/*
 * When a dialog is dismissed, clears the activity's sending dialog and both status text
 * references, dropping the closed dialog's views.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class MyOffersDismissListener implements DialogInterface.OnDismissListener {
	private final MyOffersActivity activity;

	MyOffersDismissListener(MyOffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.sendingDialog = null;
		this.activity.sendingStatusText = null;
		this.activity.sendingSubStatusText = null;
	}
}
