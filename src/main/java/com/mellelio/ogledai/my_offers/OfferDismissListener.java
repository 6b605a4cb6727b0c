/*
 * On dialog dismiss, drops the activity's scan dialog reference and clears its scanning flag, so
 * neither outlives the dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class OfferDismissListener implements DialogInterface.OnDismissListener {
	private final MyOffersActivity activity;

	OfferDismissListener(MyOffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.thetaScanDialog = null;
		this.activity.scanning = false;
	}
}
