/*
 * Handles the cancel button of MyOffersActivity's Theta scan dialog in two presses. While the
 * scanner runs, a press shows a cancelling status and asks it to stop, leaving the dialog open.
 * Once it has stopped, a press dismisses the dialog and clears scanning so a new scan can start.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.TextView;

import com.mellelio.ogledai.R;

class ThetaScanCancelListener implements View.OnClickListener {
    final MyOffersActivity activity;
    final TextView statusText;

    ThetaScanCancelListener(MyOffersActivity activity, TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.thetaScanner != null && this.activity.thetaScanner.isRunning()) {
            // stop scanning
            if (this.statusText != null) {
                this.statusText.setText(this.activity.getString(R.string.theta_dialog_status_cancelling));
            }
            this.activity.thetaScanner.cancel(false);
            return;
        }
        if (this.activity.thetaScanDialog != null) {
            this.activity.thetaScanDialog.dismiss();
            this.activity.thetaScanDialog = null;
        }
        this.activity.scanning = false;
        return;
    }
}
