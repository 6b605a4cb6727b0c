/*
 * Handles picks on the fragment's city spinner. A pick paints the shown item's text black, stores
 * the city at the picked position as selectedCity and loads that city's districts with true;
 * clearing the pick stores null and loads with null and false.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class AreaSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SearchFilterOptionsFragment owner;

    AreaSpinnerSelectionListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (owner.citySpinner.getSelectedView() != null) {
            ((TextView) owner.citySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
        }
        // The position indexes cityList, so the spinner must list cities in the same order. A null
        // or empty list gives a null city, which is still passed to loadDistricts.
        owner.selectedCity = (owner.cityList == null || owner.cityList.size() <= 0) ? null : owner.cityList.get(arg2);
        owner.loadDistricts(owner.selectedCity, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        owner.selectedCity = null;
        owner.loadDistricts(null, false);
    }
}
