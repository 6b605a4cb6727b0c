/*
 * Runs an upload session for an OfferUploader on its own thread, sending each offer not yet
 * submitted through SubmitPropertyCall and recording the result on the offer, in the database and
 * through the listener. It reads and writes the uploader's package fields directly: lastSucceeded
 * is set true before each call and decides in the finally whether the offer is marked submitted or
 * in error. An outer finally always clears the running and cancel flags and reports
 * onSubmitFinished with allSucceeded and lastError.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.SubmitPropertyCall;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SellerType;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.Date;

class UploadThread
        extends Thread {

    final OfferUploader uploader;

    UploadThread(OfferUploader uploader) {
        super();
        this.uploader = uploader;
    }

    @Override
    public void run() {
        try {
            uploader.logger.debug("Upload thread running...");

            // The WiFi step runs on this thread, so its wait delays the first offer rather than
            // the caller.
            if (uploader.disconnectWifi) {
                uploader.disconnectThetaWifi();
            }

            // currentOf counts every offer passed, whether skipped, invalid or sent: with three
            // offers and the first already submitted, the second is reported as 2 of 3 and
            // currentIndex is 1.
            int currentOf = 0;
            int totalOffers = uploader.offers.size();

            // loop through all offers to upload
            for (Property offer : uploader.offers) {
                if (offer.isSubmitted) {
                    currentOf++;

                    continue; // already submitted
                }

                // check if we've got all the required fields
                if ((offer.ownershipType == SellerType.Agency &&
                        offer.agencySid < 1) || offer.agentSid < 1 || (!offer.isHidden &&
                        (offer.countrySid < 1 || offer.citySid < 1))) {
                    uploader.lastSucceeded = false;

                    uploader.lastError = uploader.context.getString(R.string.offer_required_fields_missing);
                    uploader.allSucceeded = false;

                    offer.isErrorous = true;
                    offer.lastError = uploader.lastError;

                    Property.setError(uploader.database.getDatabase(), offer.localId, false, uploader.lastError);

                    if (uploader.listener != null) {
                        uploader.listener.onSubmitError(uploader, offer, uploader.lastError);
                    }

                    currentOf++;

                    continue;
                }

                uploader.logger.info("Uploading offer: " + offer.localId + ", Title: " + offer.title);

                uploader.lastSucceeded = true;
                uploader.lastError = null;

                uploader.currentIndex = currentOf;

                if (uploader.listener != null) {
                    uploader.listener.onMediaQueued(uploader, offer, currentOf + 1, totalOffers);
                }

                try {
                    // The callback receives this thread and the offer; after execute returns, the
                    // finally reads lastSucceeded, which was set true above.
                    SubmitPropertyCall httpSubCall = new SubmitPropertyCall(uploader.context, new OfferUploadCallback(this, offer));
                    AppUtils.configureApiCall(httpSubCall, uploader.context);
                    // access token
                    httpSubCall.setAccessToken(uploader.session.getAccessToken());
                    // offer
                    httpSubCall.setProperty(offer);
                    // submit HTTP
                    httpSubCall.execute();

                    currentOf++;
                    // Cancel is checked only after the offer's call. The return still runs the
                    // finally below, which records this offer's outcome, and then the outer
                    // finally reports completion.
                    if (uploader.cancelled) {
                        // stop the for loop
                        uploader.logger.info("Upload process cancelled");

                        uploader.allSucceeded = false;
                        uploader.lastError = "Process has been cancelled";

                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.assertCondition(false);
                    uploader.logger.error("Unhandled exception while running sending thread: " + ex);

                    uploader.lastSucceeded = false;
                    uploader.lastError = ex.getLocalizedMessage();
                } finally {
                    // configure the success flag
                    if (!uploader.lastSucceeded) {
                        uploader.allSucceeded = false;
                    }

                    if (uploader.lastSucceeded) {
                        offer.isSubmitted = true;
                        offer.isErrorous = false;
                        offer.submittedOn = new Date();
                        offer.lastError = null;
                        Property.saveManaged(uploader.database.getDatabase(), offer);

                        uploader.logger.info("Offer upload completed!: " + offer.localId + " (Title: " + offer.title + ")");

                        if (uploader.listener != null) {
                            uploader.listener.onOfferSaved(uploader, offer);
                            uploader.listener.onOfferIdAssigned(uploader, offer);
                        }
                    } else {
                        offer.isErrorous = true;
                        offer.lastError = uploader.lastError;

                        Property.setError(uploader.database.getDatabase(), offer.localId, false, uploader.lastError);

                        uploader.logger.error("Could not upload offer: " + offer.localId + " (Title: " + offer.title + "): " + uploader.lastError);

                        if (uploader.listener != null) {
                            uploader.listener.onSubmitError(uploader, offer, uploader.lastError);
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit, including cancel and exceptions outside the per-offer try, so
            // isRunning turns false, isCancelled reads false again and start can run anew.
            uploader.cancelled = false;
            uploader.running = false;
            uploader.currentIndex = 0;
            uploader.mediaIndex = 0;

            uploader.logger.info("Uploading process completed, status: " + uploader.allSucceeded + ", last error: " + uploader.lastError);

            if (uploader.listener != null) {
                uploader.listener.onSubmitFinished(uploader, uploader.allSucceeded, uploader.lastError);
            }
        }
    }
}
