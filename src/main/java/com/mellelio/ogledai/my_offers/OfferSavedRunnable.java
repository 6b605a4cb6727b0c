/*
 * Hands the saved offer to the activity's onOfferSent on the UI thread. The isFinishing check
 * drops the call once the activity is closing.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.Property;

class OfferSavedRunnable implements Runnable {
    final ActivityOfferSubmitListener owner;
    final Property offer;

    OfferSavedRunnable(ActivityOfferSubmitListener owner, Property offer) {
        this.owner = owner;
        this.offer = offer;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            owner.activity.onOfferSent(offer);
        }
    }
}
