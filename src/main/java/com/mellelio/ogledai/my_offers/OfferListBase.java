package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.model.Property;

/**
 * Common contract for the offer editor tabs: save the form into the offer, show an offer, and
 * report whether the form is valid.
 */
public abstract class OfferListBase extends LoggingFragment {
    public abstract void saveToOffer();
    public abstract void showOffer(Property offer);

    public abstract boolean isValid();
}
