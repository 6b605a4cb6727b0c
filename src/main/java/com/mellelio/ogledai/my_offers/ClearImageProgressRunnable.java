/*
 * Runs on the UI thread after an offer is saved and blanks the activity's image-progress text, if
 * that view exists.
 */
package com.mellelio.ogledai.my_offers;

class ClearImageProgressRunnable implements Runnable {
    final OfferSendCallback listener;

    ClearImageProgressRunnable(OfferSendCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.sendingSubStatusText != null) {
            listener.activity.sendingSubStatusText.setText("");
        }
    }
}
