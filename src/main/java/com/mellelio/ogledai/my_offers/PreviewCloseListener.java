/*
 * Closes the image preview and reports an edited title back to the calling screen.
 */
package com.mellelio.ogledai.my_offers;

import android.content.Intent;
import android.view.View;

import com.mellelio.ogledai.utils.AppUtils;

class PreviewCloseListener
implements View.OnClickListener {
   final PreviewManagedGalleryItemActivity activity;

   PreviewCloseListener(PreviewManagedGalleryItemActivity previewManagedGalleryItemActivity) {
      this.activity = previewManagedGalleryItemActivity;
   }

   @Override
   public void onClick(View view) {
      // Only a changed title produces a result: the new text is written into the item, and the
      // whole item is returned under EXTRA_GOBJECT with RESULT_CHANGED; if the title is unchanged,
      // the activity finishes without setting a result.
      if (!this.activity.titleEdit.getText().toString().equals(this.activity.image.title)) {
         Intent intent = new Intent();
         this.activity.image.title = this.activity.titleEdit.getText().toString();
         try {
            intent.putExtra(PreviewManagedGalleryItemActivity.EXTRA_GOBJECT, this.activity.image);
         }
         catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.assertCondition(false);
         }
         this.activity.setResult(PreviewManagedGalleryItemActivity.RESULT_CHANGED, intent);
      }
      this.activity.finish();
   }
}
