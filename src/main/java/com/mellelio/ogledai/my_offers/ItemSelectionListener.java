/*
 * Handles the agency spinner of the owner fragment, storing the chosen agency and reloading the
 * agent list to match.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellelio.ogledai.model.Agency;

class ItemSelectionListener
implements AdapterView.OnItemSelectedListener {
   final ManagePropDataFragment owner;

   ItemSelectionListener(ManagePropDataFragment managePropDataFragment) {
      this.owner = managePropDataFragment;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      if (this.owner.agencySpinner.getSelectedView() != null) {
         ((TextView)this.owner.agencySpinner.getSelectedView()).setTextColor(Color.rgb(0, 0, 0));
      }
      Agency agency = this.owner.agencies.get(position);
      // An active agency is not kept as selectedAgency; it loads every agent and sets
      // privateSelected instead, while an inactive one loads only its own agents.
      this.owner.selectedAgency = agency != null && !agency.isActive ? agency : null;
      // Reset first so that only the active-agency branch leaves it true; for example, an item
      // with isActive true ends with selectedAgency null, loadAllAgents(true) called and
      // privateSelected true.
      this.owner.privateSelected = false;
      if (agency != null && agency.isActive) {
         this.owner.loadAllAgents(true);
         this.owner.privateSelected = true;
      } else {
         this.owner.loadAgents(this.owner.selectedAgency, true);
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
      this.owner.selectedAgency = null;
      this.owner.loadAgents(null, false);
   }
}
