/*
 * Click handler that cancels a FacebookWallPostDialog's wall post; it keeps the dialog only to
 * reach its listener.
 */
package com.mellelio.ogledai.facebook;

import android.content.DialogInterface;

class WallPostCancelListener implements DialogInterface.OnClickListener {

    final FacebookWallPostDialog dialog;

    WallPostCancelListener(FacebookWallPostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancel dismisses the dialog and reports onPostCancelled; no request is made.
        dialogInterface.dismiss();

        // The listener is optional; with none set, cancelling just closes the dialog.
        if (this.dialog.listener != null)
            this.dialog.listener.onPostCancelled(this.dialog);
    }

}
