/*
 * Shows upload progress on the activity's status line, on the UI thread, by putting the two stored
 * counts into the sending-image string. Nothing is shown when the activity is finishing or has no
 * status view.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.R;

class ProgressTextRunnable implements Runnable {
    final ActivityOfferSubmitListener owner;
    final int done;
    final int total;

    ProgressTextRunnable(ActivityOfferSubmitListener owner, int done, int total) {
        this.owner = owner;
        this.done = done;
        this.total = total;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing() && owner.activity.statusText != null) {
            owner.activity.statusText.setText(owner.activity.getString(R.string.sending_sending_image,
                    String.valueOf(done), String.valueOf(total)));
        }
    }
}
