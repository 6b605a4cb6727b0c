/*
 * Handles the no button of the delete-offer confirmation by cancelling the dialog, so the offer is
 * left as it was.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class DeleteOfferNoListener
implements DialogInterface.OnClickListener {
   final DeleteOfferClickListener parent;

   DeleteOfferNoListener(DeleteOfferClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.cancel();
   }
}
