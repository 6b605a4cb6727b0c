/*
 * Posts the offer-level counter to the activity's main sending status text on the UI thread,
 * filling a string resource with the sent and total counts.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.R;

class OfferProgressRunnable implements Runnable {
    final OfferSendCallback owner;
    final int total;
    final int sent;

    /**
     * Takes sent before total, the reverse of ImageProgressRunnable; unlike that class, run() does
     * not check isFinishing().
     */
    OfferProgressRunnable(OfferSendCallback owner, int sent, int total) {
        this.owner = owner;
        this.sent = sent;
        this.total = total;
    }

    @Override
    public void run() {
        // update offer progress
        if (owner.activity.sendingStatusText != null) {
            owner.activity.sendingStatusText.setText(owner.activity.getString(
                    R.string.sending_offer_of_offer,
                    String.valueOf(sent), String.valueOf(total)));
        }
    }
}
