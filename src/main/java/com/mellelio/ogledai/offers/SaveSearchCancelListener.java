/*
 * Handles the Cancel button of the save-search dialog; onClick does nothing, so only the dialog's
 * default dismissal happens.
 */
package com.mellelio.ogledai.offers;

import android.content.DialogInterface;

class SaveSearchCancelListener implements DialogInterface.OnClickListener {
    final SaveSearchClickListener listener;

    SaveSearchCancelListener(SaveSearchClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
