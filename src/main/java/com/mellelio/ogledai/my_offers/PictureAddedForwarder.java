/*
 * Forwards each added picture straight to the given pictures fragment, which opens its preview.
 */
package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;

class PictureAddedForwarder implements PictureAddedListener {
	private final ManagePropPicturesFragment fragment;

	PictureAddedForwarder(ManagePropPicturesFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onPictureAdded(ManagedGalleryItem item) {
		this.fragment.openPreview(item);
	}
}
