/*
 * Handles the cancel button of the fragment's Theta dialog in two presses. While the scanner runs,
 * a press shows a cancelling status and asks the scanner to stop. Once it has stopped, a press
 * dismisses the shoot dialog and clears scanning.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.TextView;

import com.mellelio.ogledai.R;

class ManagePropPicturesFragment$13 implements View.OnClickListener {
    final TextView statusText;
    final ManagePropPicturesFragment fragment;

    ManagePropPicturesFragment$13(ManagePropPicturesFragment fragment, TextView statusText) {
        this.fragment = fragment;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.thetaScanner != null && this.fragment.thetaScanner.isRunning()) {
            if (this.statusText != null) {
                this.statusText.setText(this.fragment.getString(R.string.theta_dialog_status_cancelling));
            }
            // The dialog stays open here; a later press, with isRunning false, takes the branch
            // below.
            this.fragment.thetaScanner.cancel(false);
            return;
        }
        if (this.fragment.shootDialogRef != null) {
            this.fragment.shootDialogRef.dismiss();
            this.fragment.shootDialogRef = null;
        }
        this.fragment.scanning = false;
        return;
    }
}
