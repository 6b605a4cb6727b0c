/*
 * Handles the yes button of the delete-offer confirmation, holding the offer that was captured
 * when the dialog was built.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

import com.mellelio.ogledai.model.Property;

class DeleteOfferYesListener
implements DialogInterface.OnClickListener {
   final DeleteOfferClickListener parent;
   final Property offer;

   DeleteOfferYesListener(DeleteOfferClickListener parent, Property property) {
      this.parent = parent;
      this.offer = property;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // The fragment is reached through the parent click listener, and the offer deleted is the
      // one that was tapped.
      this.parent.fragment.deleteOffer(this.offer);
   }
}
