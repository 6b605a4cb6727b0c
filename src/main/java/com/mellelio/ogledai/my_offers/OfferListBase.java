package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.model.Property;

/**
 * Common contract for offer-list fragments: reload, act on one offer, and report whether the list
 * is read-only.
 */
public abstract class OfferListBase extends LoggingFragment {
    public abstract void saveToOffer();
    public abstract void showOffer(Property offer);

    public abstract boolean isReadOnly();
}
