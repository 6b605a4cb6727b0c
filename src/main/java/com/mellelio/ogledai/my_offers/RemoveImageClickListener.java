/*
 * Asks the user to confirm removing the image shown by the preview activity. The Yes and No
 * handlers get this listener as their parent and reach the activity through its activity field.
 */
package com.mellelio.ogledai.my_offers;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;

class RemoveImageClickListener
implements View.OnClickListener {
   final PreviewManagedGalleryItemActivity activity;

   RemoveImageClickListener(PreviewManagedGalleryItemActivity previewManagedGalleryItemActivity) {
      this.activity = previewManagedGalleryItemActivity;
   }

   @Override
   public void onClick(View view) {
      // setCancelable(false) means only Yes or No close the prompt; only Yes ends the activity.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      // The message and both button labels come from the activity's string resources, and the
      // dialog is built on that activity.
      builder.setMessage(this.activity.getString(R.string.remove_offer_image)).setCancelable(false).setPositiveButton(this.activity.getString(R.string.yes), new RemoveImageYesListener(this)).setNegativeButton(this.activity.getString(R.string.no), new RemoveImageNoListener(this));
      builder.create().show();
   }
}
