package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class PreviewManagedGalleryItemActivity$2$1
implements DialogInterface.OnClickListener {
   final PreviewManagedGalleryItemActivity$2 parent;

   PreviewManagedGalleryItemActivity$2$1(PreviewManagedGalleryItemActivity$2 parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // No button: closes the remove-image dialog; the activity stays open and no result is set.
      dialogInterface.cancel();
   }
}
