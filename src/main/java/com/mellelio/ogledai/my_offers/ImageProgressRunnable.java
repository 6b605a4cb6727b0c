/*
 * Posts per-image upload counts to the activity's sub-status text on the UI thread, filling a
 * string resource with the sent and total counts, and does nothing once the activity is finishing.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.R;

class ImageProgressRunnable implements Runnable {
    final OfferSendCallback owner;
    final int total;
    final int sent;

    /**
     * Arguments come total first, then sent, which is the order OfferSendCallback passes them;
     * OfferProgressRunnable takes sent first.
     */
    ImageProgressRunnable(OfferSendCallback owner, int totalItemsToSend, int totalSent) {
        this.owner = owner;
        this.total = totalItemsToSend;
        this.sent = totalSent;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            // update image progress
            if (owner.activity.sendingSubStatusText != null) {
                owner.activity.sendingSubStatusText.setText(owner.activity.getString(
                        R.string.sending_sending_image,
                        String.valueOf(sent), String.valueOf(total)));
            }
        }
    }
}
