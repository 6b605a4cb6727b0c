/*
 * When the scan dialog is dismissed, by any route, this clears the activity's reference to it and
 * its scanning flag, so neither still describes a closed dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    final CreateOrEditOfferActivity activity;

    DialogDismissListener2(CreateOrEditOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.scanDialog = null;
        activity.isScanning = false;
    }
}
