/*
 * Tracks the property-type spinner of the owner fragment: each selection resets the shown item's
 * text to black, stores the chosen type and asks the fragment to reload the subtype choices for
 * it.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DetailSpinnerListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   DetailSpinnerListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.typeSpinner.getSelectedView() != null) {
         ((TextView)this.owner.typeSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      this.owner.selectedPropertyType = this.owner.propertyTypes != null && this.owner.propertyTypes.size() > 0 ? this.owner.propertyTypes.get(position) : null;
      // Subtypes depend on the type, so they are reloaded on every selection; a null or empty type
      // list passes null, the same as onNothingSelected.
      this.owner.loadSubtypes(this.owner.selectedPropertyType);
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedPropertyType = null;
      this.owner.loadSubtypes(null);
   }
}
