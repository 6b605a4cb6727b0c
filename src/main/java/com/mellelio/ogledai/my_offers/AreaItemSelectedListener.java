/*
 * Tracks the city-area spinner for ManagePropDataFragment. Each pick turns the shown item black
 * and stores the matching CityArea from the fragment's cityAreas list in selectedCityArea;
 * clearing the selection resets it to null.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellelio.ogledai.model.CityArea;

class AreaItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final ManagePropDataFragment fragment;

    AreaItemSelectedListener(ManagePropDataFragment managepropdatafragment) {
        fragment = managepropdatafragment;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        if (fragment.cityAreaSpinner.getSelectedView() != null) {
            TextView textview = (TextView) fragment.cityAreaSpinner.getSelectedView();
            textview.setTextColor(Color.rgb(0, 0, 0));
        }

        CityArea cityarea;
        // Position i indexes cityAreas directly, so the spinner items must follow that list's
        // order. A null or empty list gives a null selection.
        if (fragment.cityAreas != null && fragment.cityAreas.size() > 0) {
            cityarea = fragment.cityAreas.get(i);
        } else {
            cityarea = null;
        }
        fragment.selectedCityArea = cityarea;
    }

    public void onNothingSelected(AdapterView adapterview) {
        fragment.selectedCityArea = null;
    }
}
