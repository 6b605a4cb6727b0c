/*
 * Posted when the upload finishes. Refreshes the activity's status banner on the UI thread unless
 * the activity is finishing.
 */
package com.mellelio.ogledai.my_offers;

class HideProgressRunnable implements Runnable {
    final ActivityOfferSubmitListener listener;

    HideProgressRunnable(ActivityOfferSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.activity.isFinishing()) {
            listener.activity.updateStatusBanner();
        }
    }
}
