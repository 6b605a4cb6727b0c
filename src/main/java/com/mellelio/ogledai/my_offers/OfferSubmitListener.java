/*
 * Events an OfferUploader reports while submitting an offer. They cover the start, the offer being
 * saved, media queued, per-item progress with total and uploaded counts, errors, the final result,
 * and assignment of the server id.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;

public interface OfferSubmitListener {
    void onSubmitStarted(OfferUploader sender);

    void onOfferSaved(OfferUploader sender, Property offer);

    void onMediaQueued(OfferUploader sender, Property offer, int total, int uploaded);

    void onMediaProgress(OfferUploader sender, Property offer, ManagedGalleryItem item, int total, int uploaded);

    void onSubmitError(OfferUploader sender, Property offer, String message);

    void onSubmitFinished(OfferUploader sender, boolean errored, String lastError);

    void onOfferIdAssigned(OfferUploader sender, Property offer);
}
