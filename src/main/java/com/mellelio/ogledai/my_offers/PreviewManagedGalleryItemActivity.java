/*
 * Shows one managed gallery item full-screen with pinch zoom and an editable title. onCreate reads
 * the item from an intent extra and closes at once if the item or its file name is missing. It
 * then wires the close and delete buttons to listeners that read the image and titleEdit fields.
 * Those listeners end the activity with RESULT_CHANGED or RESULT_DELETED and return the item under
 * EXTRA_GOBJECT. The picture is decoded from the local file, scaled to the display size.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mellelio.ogledai.BaseActivity;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.BitmapUtils;
import com.valrario.lightcast.utils.NetworkUtils;
import com.valrario.lightcast.utils.StringUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PreviewManagedGalleryItemActivity
extends BaseActivity {
   /**
    * Key for the item returned to the caller; EXTRA_IMAGE_OBJECT is the key for the item handed
    * in.
    */
   public static final String EXTRA_GOBJECT = "gobject";
   public static final String EXTRA_IMAGE_OBJECT = "image_object";
   /**
    * Result codes set by the close listener and the delete listener respectively.
    */
   public static final int RESULT_CHANGED = 10;
   public static final int RESULT_DELETED = 20;
   private static String TITLE = "Preview Managed Gallery Item";
   private Button closeButton;
   private ImageButton deleteButton;
   ManagedGalleryItem image;
   private ImageViewTouch imageView;
   private Matrix imageMatrix;
   EditText titleEdit;

   // Loads the image scaled down to the screen size and shows it
   private void showScaledImage() {
      File file = new File(this.image.originalFilename);
      Point point = NetworkUtils.getDisplaySize(this);
      // A missing file or a null bitmap leaves the image view empty, and nothing else is reported.
      Bitmap bitmap = file.exists() ? BitmapUtils.decodeScaled(this.image.originalFilename, point.x, point.y) : null;
      if (bitmap != null) {
         // The matrix is created on first display; a fresh identity matrix is then passed as null.
         if (this.imageMatrix == null) {
            this.imageMatrix = new Matrix();
         }
         Matrix matrix = this.imageMatrix;
         // Passing null instead of an identity matrix leaves placement to the view's FIT_IF_BIGGER
         // display type.
         if (matrix != null && matrix.isIdentity()) {
            matrix = null;
         }
         this.imageView.setImageBitmap(bitmap, matrix, -1.0f, -1.0f);
      }
   }

   @Override
   protected String getScreenName() {
      return TITLE;
   }

   @Override
   public void onBackPressed() {
      // Back closes without setting a result, so an edited title is returned only when the close
      // button is used.
      this.finish();
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Without an item there is nothing to show, so the screen closes at once.
      this.image = (ManagedGalleryItem)this.getIntent().getSerializableExtra(EXTRA_IMAGE_OBJECT);
      if (this.image == null) {
         this.finish();
         return;
      }
      // A missing file name is treated as a broken invariant: it is asserted and the screen
      // closes.
      if (StringUtils.isNullOrEmpty(this.image.originalFilename)) {
         AppUtils.assertCondition(false);
         this.finish();
         return;
      }
      this.setContentView(R.layout.preview_managed_gallery_item);
      this.titleEdit = (EditText)this.findViewById(R.id.imageTitle);
      // This text is the baseline the close listener compares against to decide whether the title
      // changed.
      this.titleEdit.setText(this.image.title);
      this.imageView = (ImageViewTouch)this.findViewById(R.id.imageContainer);
      this.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
      this.closeButton = (Button)this.findViewById(R.id.closeButton);
      this.closeButton.setOnClickListener(new PreviewCloseListener(this));
      this.deleteButton = (ImageButton)this.findViewById(R.id.delButton);
      this.deleteButton.setOnClickListener(new RemoveImageClickListener(this));
      this.showScaledImage();
   }
}
