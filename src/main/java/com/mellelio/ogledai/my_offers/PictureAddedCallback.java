/*
 * Lets the import started by PictureAddedUpdater open the preview of the newly added item on the
 * updater's fragment.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;

class PictureAddedCallback implements PictureAddedListener {
	private final PictureAddedUpdater parent;

	PictureAddedCallback(PictureAddedUpdater parent) {
		this.parent = parent;
	}

	@Override
	public void onPictureAdded(ManagedGalleryItem item) {
		this.parent.fragment.openPreview(item);
	}
}
