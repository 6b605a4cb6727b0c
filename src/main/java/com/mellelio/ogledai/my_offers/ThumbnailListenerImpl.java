/*
 * Turns a generated thumbnail into a stored gallery item. On success, while the activity is alive,
 * it saves a new item to the database, appends it to both the fragment's galleryItems and its
 * gallery's managedPhotos, adds an image view to the grid, toasts and notifies the optional
 * picture callback. On error it deletes the source image and, if the activity is alive, toasts a
 * thumbnail error.
 */
package com.mellelio.ogledai.my_offers;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.MediaType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.FileUtils;

import java.io.File;
import java.util.Date;

class ThumbnailListenerImpl implements ThumbnailListener {
	private final ManagePropPicturesFragment fragment;
	private final MediaType mediaType;
	private final String sourcePath;
	private final String thumbPath;
	private final PictureAddedListener pictureCallback;

	ThumbnailListenerImpl(ManagePropPicturesFragment frag, String sourcePath, String thumbPath,
			MediaType mediaType, PictureAddedListener pictureCallback) {
		this.fragment = frag;
		this.sourcePath = sourcePath;
		this.thumbPath = thumbPath;
		this.mediaType = mediaType;
		this.pictureCallback = pictureCallback;
	}

	@Override
	public void onSuccess() {
		if (this.fragment.getActivity() != null
				&& !this.fragment.getActivity().isFinishing()) {
			// add the thumbnail to the UI

			File fThumb = new File(sourcePath);
			File fThumbSm = new File(thumbPath);

			ManagedGalleryItem item = new ManagedGalleryItem();

			// File size and mimetype come from the source file, while the grid shows the thumbnail
			// file.
			item.localId = 0;
			item.serverId = 0L;
			item.createdOn = new Date();
			item.originalFilename = sourcePath;
			item.thumbFilename = thumbPath;
			item.mimetype = FileUtils.getMimeType(sourcePath);
			item.filesize = fThumb.length();
			item.propId = this.fragment.gallery.localId;
			item.mediaType = mediaType;
			// Order is the count before adding, so the new item lands at the end: with 3 items it
			// gets order 3.
			item.elemOrder = this.fragment.galleryItems.size();

			ManagedGalleryItem.save(this.fragment.storage.getDatabase(), item);

			// add
			this.fragment.galleryItems.add(item);
			// Kept in both galleryItems and gallery.managedPhotos.
			this.fragment.gallery.managedPhotos.add(item);

			// add a visual element to the grid
			ImageView iv = new ImageView(this.fragment.getActivity()
					.getApplicationContext());
			// A failed decode leaves the image view blank but still added, so grid tags and list
			// indexes stay in step.
			try {
				Bitmap bmp = fragment.decodeImage(fThumbSm);
				iv.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.assertCondition(false);
			}

			// The tag is the item's index after adding, e.g. 3 for the fourth item;
			// PictureItemClickListener reads it back to find the item.
			iv.setTag(this.fragment.galleryItems.size() - 1);
			this.fragment.gridView.addView(iv);

			Toast.makeText(this.fragment.getActivity().getApplicationContext(),
					this.fragment.getString(R.string.image_added_to_prop),
					Toast.LENGTH_LONG).show();

			if (pictureCallback != null) {
				pictureCallback.onPictureAdded(item);
			}
		}
	}

	@Override
	public void onError(String errorMessage) {
		// attempt to delete the file...
		File file = new File(sourcePath);
		try {
			// The result of delete is ignored; a missing file simply leaves nothing removed.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
		}

		if (this.fragment.getActivity() != null
				&& !this.fragment.getActivity().isFinishing()) {
			// show error
			Toast.makeText(this.fragment.getActivity().getApplicationContext(),
					this.fragment.getString(R.string.thumb_generate_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
