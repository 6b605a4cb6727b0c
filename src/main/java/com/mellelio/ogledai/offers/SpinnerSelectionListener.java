/*
 * Sets the selected spinner entry's text to black on each selection; clearing the selection does
 * nothing.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final OffersMapFragment fragment;
    final Spinner spinner;

    SpinnerSelectionListener(OffersMapFragment offersMapFragment, Spinner spinner) {
        this.fragment = offersMapFragment;
        this.spinner = spinner;
    }

    /**
     * Reads the spinner's selected view rather than the view argument and casts it, so the
     * selected item view must be a TextView.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ((TextView) this.spinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
