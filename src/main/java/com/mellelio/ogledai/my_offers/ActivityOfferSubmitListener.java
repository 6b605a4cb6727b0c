/*
 * Forwards offer-upload events to CreateOrEditOfferActivity. Saved, progress, error and finished
 * events each post a small Runnable (OfferSavedRunnable, ProgressTextRunnable, ErrorRunnable,
 * HideProgressRunnable) to the UI thread. Started and queued events are ignored. A server id
 * assignment is copied onto the activity's offer directly, without posting.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;

class ActivityOfferSubmitListener implements OfferSubmitListener {
    final CreateOrEditOfferActivity activity;

    ActivityOfferSubmitListener(CreateOrEditOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmitStarted(OfferUploader sender) {

    }

    @Override
    public void onOfferSaved(OfferUploader sender, Property offer) {
        // Uploader callbacks may arrive off the main thread, so all view work goes through
        // runOnUiThread.
        activity.runOnUiThread(new OfferSavedRunnable(this, offer));
    }

    @Override
    public void onMediaQueued(OfferUploader sender, Property offer, int total, int uploaded) {
    }

    @Override
    public void onMediaProgress(OfferUploader sender, Property offer, ManagedGalleryItem item, int total, int uploaded) {
        activity.runOnUiThread(new ProgressTextRunnable(this, total, uploaded));
    }

    @Override
    public void onSubmitError(OfferUploader sender, Property offer, String message) {
        activity.runOnUiThread(new ErrorRunnable(this, message));
    }

    @Override
    public void onSubmitFinished(OfferUploader sender, boolean errored, String lastError) {
        activity.runOnUiThread(new HideProgressRunnable(this));
    }

    @Override
    public void onOfferIdAssigned(OfferUploader sender, Property offer) {
        if (offer != null) {
            // Runs on the caller's thread without posting. A null offer leaves the activity's id
            // unchanged.
            activity.offer.serverId = offer.serverId;
        }
    }
}
