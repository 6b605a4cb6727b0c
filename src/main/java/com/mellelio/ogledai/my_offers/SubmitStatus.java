/*
 * Mutable holder for a submit's label, progress, detail text and finished flag, tied to the
 * OfferUploader that owns it.
 */
package com.mellelio.ogledai.my_offers;

public class SubmitStatus {
    public String label;
    public int progress;
    public String detail;
    public boolean finished;
    final OfferUploader owner;

    public SubmitStatus(OfferUploader owner) {
        this.owner = owner;
    }
}
