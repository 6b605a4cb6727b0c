/*
 * Opens the fragment's layers dialog when clicked, passing the fragment's current map type and
 * active layers.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

class ShowLayersClickListener implements View.OnClickListener {

    final OffersMapFragment fragment;

    ShowLayersClickListener(OffersMapFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.showLayersDialog(fragment.mapType, fragment.activeLayers);
    }
}
