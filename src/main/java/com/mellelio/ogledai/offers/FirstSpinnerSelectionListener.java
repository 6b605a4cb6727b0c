package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Tracks the sort spinner. A pick stores its position as the fragment's sortOrder and paints the
 * shown item's text black; clearing the pick stores -1.
 */
class FirstSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SearchFilterOptionsFragment owner;

    FirstSpinnerSelectionListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        owner.sortOrder = arg2;
        // getSelectedView can be null when no item view exists, hence the check before the cast.
        if (owner.sortSpinner.getSelectedView() != null) {
            ((TextView) owner.sortSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // -1 means no sort is chosen, since spinner positions start at 0.
        owner.sortOrder = -1;
    }
}
