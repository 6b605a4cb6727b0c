/*
 * Reacts to the building-type spinner of the owner fragment: each selection resets the shown
 * item's text to black and stores the chosen building type in the fragment, and nothing selected
 * stores null.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class CategorySpinnerListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   CategorySpinnerListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.buildingTypeSpinner.getSelectedView() != null) {
         ((TextView)this.owner.buildingTypeSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      // The position indexes buildingTypes directly, so the spinner's items must follow the list's
      // order; a null or empty list stores null.
      this.owner.selectedBuildingType = this.owner.buildingTypes != null && this.owner.buildingTypes.size() > 0 ? this.owner.buildingTypes.get(position) : null;
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedBuildingType = null;
   }
}
