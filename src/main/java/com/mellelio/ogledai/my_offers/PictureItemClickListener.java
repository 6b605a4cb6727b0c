/*
 * Opens the preview of a tapped gallery cell.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.AdapterView;

import com.mellelio.ogledai.model.ManagedGalleryItem;

class PictureItemClickListener implements AdapterView.OnItemClickListener {
	private final ManagePropPicturesFragment fragment;

	PictureItemClickListener(ManagePropPicturesFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The view tag, not the adapter position, holds the item's index in galleryItems;
		// ThumbnailListenerImpl sets it, e.g. tag 3 for the fourth item added.
		int index = Integer.parseInt(view.getTag().toString());

		ManagedGalleryItem selectedItem = fragment.galleryItems.get(index);

		// show the item
		fragment.openPreview(selectedItem);
	}
}
