/*
 * Writes a debug line through the fragment's logger for each of the two callbacks, a() and b();
 * nothing else changes.
 */
package com.mellelio.ogledai.offers;

class MapTouchLogger implements dk.composed.mapstate.g {
    final OffersMapFragment fragment;

    MapTouchLogger(OffersMapFragment offersMapFragment) {
        this.fragment = offersMapFragment;
    }

    @Override
    public void a() {
        this.fragment.logger.debug("Map touched");
    }

    @Override
    public void b() {
        this.fragment.logger.debug("Map touch released");
    }
}
