/*
 * Handles the currency spinner of the owner fragment, storing the chosen currency, or null when
 * nothing is selected.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SpinnerItemListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   SpinnerItemListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      // Like the other spinners' listeners, a selection resets the shown item's text to black.
      if (this.owner.currencySpinner.getSelectedView() != null) {
         ((TextView)this.owner.currencySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      // The position is used directly as an index into currencies, so the spinner and the list
      // must hold the same entries in the same order.
      this.owner.selectedCurrency = this.owner.currencies.get(position);
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedCurrency = null;
   }
}
