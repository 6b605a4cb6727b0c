/*
 * Tells the activity that the whole submit run has ended, on the UI thread, unless the activity is
 * already finishing.
 */
package com.mellelio.ogledai.my_offers;

class FinishSendRunnable implements Runnable {
    final OfferSendCallback listener;
    FinishSendRunnable(OfferSendCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.activity.isFinishing()) {
            listener.activity.onSendAllFinished();
        }
    }
}
