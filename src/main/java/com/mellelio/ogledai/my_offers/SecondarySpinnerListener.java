/*
 * Handles the agent spinner of the owner fragment, storing the chosen agent, or null when nothing
 * is selected.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SecondarySpinnerListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   SecondarySpinnerListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.agentSpinner.getSelectedView() != null) {
         ((TextView)this.owner.agentSpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      // The position indexes agents directly, so that list must back the spinner in the same
      // order; a null or empty list stores null.
      this.owner.selectedAgent = this.owner.agents != null && this.owner.agents.size() > 0 ? this.owner.agents.get(position) : null;
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedAgent = null;
   }
}
