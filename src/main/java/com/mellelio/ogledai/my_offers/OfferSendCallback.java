/*
 * Receives upload events from an OfferUploader and forwards them to MyOffersActivity, wrapping
 * each in a Runnable posted with runOnUiThread so that views are changed only on the UI thread. A
 * saved offer raises the activity's sentCount and clears the image line, queued media updates the
 * offer line, media progress updates the image line, and the finish event calls onSendAllFinished.
 * Start, id-assigned and error events do nothing.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;

class OfferSendCallback implements OfferSubmitListener {
    final MyOffersActivity activity;

    OfferSendCallback (MyOffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmitStarted(OfferUploader uploader) {

    }

    @Override
    public void onOfferIdAssigned(OfferUploader uploader, Property property) {

    }

    @Override
    public void onOfferSaved(OfferUploader uploader, Property property) {
        activity.sentCount++;
        activity.runOnUiThread(new ClearImageProgressRunnable(this));
    }

    @Override
    public void onMediaQueued(OfferUploader uploader, Property property,
                              int sent, int total) {
        activity.runOnUiThread(new OfferProgressRunnable(this, sent, total));
    }

    @Override
    public void onMediaProgress(OfferUploader uploader, Property offer, ManagedGalleryItem item, int sent, int totalItemsToSend) {
        // totalItemsToSend goes before sent to match ImageProgressRunnable's constructor order.
        activity.runOnUiThread(new ImageProgressRunnable(this, totalItemsToSend, sent));
    }

    @Override
    public void onSubmitError(OfferUploader uploader, Property property, String error) {

    }

    @Override
    public void onSubmitFinished(OfferUploader uploader, boolean success, String error) {
        activity.runOnUiThread(new FinishSendRunnable(this));
    }
}
