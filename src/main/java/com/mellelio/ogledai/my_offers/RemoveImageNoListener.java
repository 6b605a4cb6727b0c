/*
 * Handles the no button of the delete-image confirmation by cancelling the dialog, so the preview
 * stays open and the item is left as it was.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class RemoveImageNoListener
implements DialogInterface.OnClickListener {
   final RemoveImageClickListener parent;

   RemoveImageNoListener(RemoveImageClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.cancel();
   }
}
