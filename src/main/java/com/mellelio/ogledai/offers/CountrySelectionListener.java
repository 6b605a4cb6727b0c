/*
 * Reacts to the country spinner of a SearchFilterOptionsFragment. A pick stores the chosen Country
 * in the fragment and reloads its city spinner with a remote fetch allowed. When nothing is
 * selected, the country is cleared and cities are reloaded without any fetch.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
    final SearchFilterOptionsFragment fragment;

    CountrySelectionListener(SearchFilterOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int i, long l) {
        if (fragment.countrySpinner.getSelectedView() != null)
            ((TextView) fragment.countrySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));

        // Index i is valid in countryList because loadCountries builds the spinner's names from
        // that same list in the same order, with the "any" placeholder at index 0.
        fragment.selectedCountry = (fragment.countryList != null && fragment.countryList.size() > 0) ?
                fragment.countryList.get(i) : null;
        fragment.loadCities(fragment.selectedCountry, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        fragment.selectedCountry = null;
        fragment.loadCities(null, false);
    }
}
