/*
 * Closes the map's property panel by calling hidePropertyPanel(true) on the fragment when clicked.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {

    final OffersMapFragment fragment;

    HidePanelClickListener(OffersMapFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hidePropertyPanel(true);
    }
}
