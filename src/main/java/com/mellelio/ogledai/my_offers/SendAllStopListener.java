/*
 * Handles the stop button of MyOffersActivity's bulk upload dialog, acting on its sendingAll and
 * cancelRequested flags.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;

import com.mellelio.ogledai.R;

class SendAllStopListener implements View.OnClickListener {
    final MyOffersActivity activity;

    SendAllStopListener(MyOffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The first press during a send only records the request and updates the status, and later
        // presses while still sending do nothing. Once sending has ended, a press closes the
        // dialog.
        if (this.activity.sendingAll && !this.activity.cancelRequested) {
            this.activity.cancelRequested = true;
            this.activity.sendingStatusText.setText(this.activity.getString(R.string.cancelling_sending));
            this.activity.sendingSubStatusText.setText("");
        } else {
            if (!this.activity.sendingAll) {
                this.activity.cancelRequested = false;
                if (this.activity.sendingDialog != null) {
                    this.activity.sendingDialog.dismiss();
                }
            }
        }
        return;
    }
}
