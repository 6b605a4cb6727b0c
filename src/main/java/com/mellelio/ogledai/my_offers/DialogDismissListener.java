/*
 * Resets the fragment's capture state when the Theta capture dialog closes, however it was closed.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ManagePropPicturesFragment fragment;

    DialogDismissListener(ManagePropPicturesFragment managepropfragment) {
        fragment = managepropfragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing shootInProgress here lets shootThetaImage open a new dialog.
        fragment.shootDialogRef = null;
        fragment.shootInProgress = false;
    }
}
