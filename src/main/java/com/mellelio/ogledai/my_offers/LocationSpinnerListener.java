/*
 * Handles the country spinner of the owner fragment: the chosen country is stored and the city
 * list is reloaded for it, and when nothing is selected the country is cleared and cities are
 * loaded for null.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class LocationSpinnerListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   LocationSpinnerListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.countrySpinner.getSelectedView() != null) {
         ((TextView)this.owner.countrySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      // A null or empty countries list gives a null country, which loadCities still receives with
      // true, unlike the false passed from onNothingSelected.
      this.owner.selectedCountry = this.owner.countries != null && this.owner.countries.size() > 0 ? this.owner.countries.get(position) : null;
      this.owner.loadCities(this.owner.selectedCountry, true);
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedCountry = null;
      this.owner.loadCities(null, false);
   }
}
