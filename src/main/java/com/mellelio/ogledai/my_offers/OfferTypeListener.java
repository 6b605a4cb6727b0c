/*
 * Maps the listing-kind spinner of the owner fragment onto ListingKind values and stores the
 * result in the fragment, or null when nothing is selected.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellelio.ogledai.model.ListingKind;

class OfferTypeListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   OfferTypeListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.kindSpinner.getSelectedView() != null) {
         ((TextView)this.owner.kindSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      // Position 0 means Sale and any other position means Rental, so the spinner's first entry
      // must be the sale item; position 1 and position 2 both give Rental.
      if (position == 0) {
         this.owner.selectedKind = ListingKind.Sale;
      } else {
         this.owner.selectedKind = ListingKind.Rental;
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedKind = null;
   }
}
