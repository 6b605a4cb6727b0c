/*
 * Handles the result of the SubmitPropertyCall that sends an offer's data, recording the outcome
 * in the uploader's lastSucceeded and lastError fields. On a successful call it stores the
 * returned server id, saves the offer locally and notifies the listener. It then uploads the
 * photos through uploadOffer. Cancellation is checked before the id is stored, so a cancelled run
 * keeps the offer's previous server id and uploads nothing.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.http.SubmitPropertyCall;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.utils.StringUtils;

class OfferUploadCallback implements com.valrario.lightcast.network.ApiCallListener {
    final UploadThread parent;
    final Property offer;

    OfferUploadCallback(UploadThread parent, Property offer) {
        this.parent = parent;
        this.offer = offer;
    }

    @Override
    public void onSuccess(ApiCallBase call) {
        SubmitPropertyCall submitPropertyCall = (SubmitPropertyCall)call;

        // A call that completes but reports failure sets lastSucceeded to false and clears
        // lastError instead of setting a message.
        if (!submitPropertyCall.isSuccessful()) {
            parent.uploader.lastSucceeded = false;
            parent.uploader.lastError = null;
        } else {
            // all ok, now upload media
            if (parent.uploader.cancelled) {
                // The cancel flag is read only here, after the data was accepted. Cancelling later
                // does not stop the media upload from this callback.
                parent.uploader.lastSucceeded = false;
                parent.uploader.lastError = "Process has been cancelled";
                return;
            }

            // store the prop id
            offer.serverId = submitPropertyCall.getPropId();

            parent.uploader.logger.info("Offer updated on server, got server id: " + offer.serverId);
            // The local copy is saved with the new server id before the listener hears of it, so
            // onOfferIdAssigned sees the stored id.
            Property.saveManaged(parent.uploader.database.getDatabase(), offer);
            if (parent.uploader.listener != null) {
                parent.uploader.listener.onOfferIdAssigned(parent.uploader, offer);
            }

            // With no photos the submit counts as succeeded. Otherwise success is whatever
            // uploadOffer returns.
            if (offer.managedPhotos != null && offer.managedPhotos.size() > 0) {
                parent.uploader.logger.info("Uploading medias...");
                // offer medias upload
                parent.uploader.lastSucceeded = parent.uploader.uploadOffer(offer);
                parent.uploader.logger.info("Images uploading complete, prop: " + offer.serverId);
            } else {
                parent.uploader.logger.info("No medias!");
                parent.uploader.lastSucceeded = true;
            }
        }
    }

    @Override
    public void onError(ApiCallBase call, int httpStatus, String message, com.valrario.lightcast.network.ApiError apiError) {
        parent.uploader.logger.error("Could not submit prop model data to server: " + message);
        parent.uploader.lastSucceeded = false;
        // Example: a null or empty message gives "Server Error: Unknown", and "timeout" gives
        // "Server Error: timeout".
        parent.uploader.lastError = "Server Error: " + (StringUtils.isNullOrEmpty(message) ? "Unknown" : message);
        // Passes the call's own error code, message and error list to SecurityErrorHandler,
        // separately from the lastError text built above.
        SecurityErrorHandler.handleApiError(call.getContext(), call,
                call.getErrorCode(), call.getErrorMessage(), call.getErrors());
        AppUtils.assertCondition(false);
    }
}
