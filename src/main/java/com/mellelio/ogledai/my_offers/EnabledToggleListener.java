/*
 * Links a checkbox to the price field of the owner fragment: when it is checked, price entry is
 * disabled, and when it is unchecked, price entry is enabled again.
 */
package com.mellelio.ogledai.my_offers;

import android.widget.CompoundButton;

class EnabledToggleListener
implements CompoundButton.OnCheckedChangeListener {
   final ManagePropDataFragment owner;

   EnabledToggleListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      this.owner.priceEdit.setEnabled(!isChecked);
   }
}
