/*
 * Handles the city spinner. The shown item turns black, and the city at the chosen position
 * becomes the fragment's selectedCity. loadCityAreas then runs for that city, so the area choices
 * follow the city.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellelio.ogledai.model.City;

class CityItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ManagePropDataFragment fragment;

    CityItemSelectedListener(ManagePropDataFragment managepropdatafragment) {
        fragment = managepropdatafragment;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        TextView textview;
        if (fragment.citySpinner.getSelectedView() != null) {
            textview = (TextView) fragment.citySpinner.getSelectedView();
            textview.setTextColor(Color.rgb(0, 0, 0));
        }
        City city;
        // Position i indexes cities directly. A null or empty list selects null, and that null
        // still reaches loadCityAreas.
        if (fragment.cities != null && fragment.cities.size() > 0) {
            city = fragment.cities.get(i);
        } else {
            city = null;
        }
        fragment.selectedCity = city;
        fragment.loadCityAreas(fragment.selectedCity, true);
    }

    public void onNothingSelected(AdapterView adapterview) {
        fragment.selectedCity = null;
        // With nothing selected, areas are loaded for a null city with false, not the true used
        // for a real pick.
        fragment.loadCityAreas(null, false);
    }
}
