/*
 * Handles the yes button of the delete-image confirmation by returning the previewed item to the
 * caller with RESULT_DELETED.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellelio.ogledai.utils.AppUtils;

class RemoveImageYesListener
implements DialogInterface.OnClickListener {
   final RemoveImageClickListener parent;

   RemoveImageYesListener(RemoveImageClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      Intent intent = new Intent();
      try {
         // The item goes back under EXTRA_GOBJECT so the caller can tell which item to remove.
         intent.putExtra(PreviewManagedGalleryItemActivity.EXTRA_GOBJECT, this.parent.activity.image);
      }
      catch (Exception exception) {
         exception.printStackTrace();
         AppUtils.assertCondition(false);
      }
      // The activity closes right after the result is set.
      this.parent.activity.setResult(PreviewManagedGalleryItemActivity.RESULT_DELETED, intent);
      this.parent.activity.finish();
   }
}
