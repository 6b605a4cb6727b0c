package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the fragment's selectedCurrency in step with this spinner. A pick takes the currency at
 * the same position in currencyList, or null when that list is null or empty; clearing the pick
 * sets null.
 */
class NeighborhoodSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SearchFilterOptionsFragment owner;

    NeighborhoodSpinnerListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        owner.selectedCurrency = (owner.currencyList == null || owner.currencyList.size() <= 0) ? null : owner.currencyList.get(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        owner.selectedCurrency = null;
    }
}
