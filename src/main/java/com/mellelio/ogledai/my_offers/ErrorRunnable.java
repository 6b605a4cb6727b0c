/*
 * Delivers an upload error message to the activity's onSendError on the UI thread. The message is
 * skipped when the activity is already finishing.
 */
package com.mellelio.ogledai.my_offers;

class ErrorRunnable implements Runnable {
    final ActivityOfferSubmitListener owner;
    final String message;

    ErrorRunnable(ActivityOfferSubmitListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            owner.activity.onSendError(message);
        }
    }
}
