package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

import com.mellelio.ogledai.model.Property;

class PendingOffersFragment$2$2
implements DialogInterface.OnClickListener {
   final PendingOffersFragment$2 parent;
   final Property offer;

   PendingOffersFragment$2$2(PendingOffersFragment$2 parent, Property property) {
      this.parent = parent;
      this.offer = property;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Runs only after the user confirms, so deletion always follows the prompt.
      this.parent.fragment.deleteOffer(this.offer);
   }
}
