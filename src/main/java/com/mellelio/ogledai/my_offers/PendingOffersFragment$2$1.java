package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class PendingOffersFragment$2$1
implements DialogInterface.OnClickListener {
   final PendingOffersFragment$2 parent;

   PendingOffersFragment$2$1(PendingOffersFragment$2 parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // No button: closes the delete-offer dialog and leaves the offer untouched.
      dialogInterface.cancel();
   }
}
