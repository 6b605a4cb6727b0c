/*
 * Drops the activity's references to the progress dialog and its status text when the dialog
 * closes, so the activity no longer holds a dismissed dialog or its view.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class CreateOfferDismissListener implements android.content.DialogInterface.OnDismissListener {
    final CreateOrEditOfferActivity activity;

    CreateOfferDismissListener(CreateOrEditOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // release progress dialog
        activity.progressDialog = null;
        activity.statusText = null;
    }
}
