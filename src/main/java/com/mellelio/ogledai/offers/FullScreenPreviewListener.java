/*
 * Receives image height changes for the full-screen preview activity it is given and takes no
 * action on them.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.images.ImageHeightListener;

class FullScreenPreviewListener implements ImageHeightListener {
	private final FullScreenPreviewActivity activity;

	FullScreenPreviewListener(FullScreenPreviewActivity fullScreenPreviewActivity) {
		activity = fullScreenPreviewActivity;
	}

	@Override
	public void onImageHeightChanged(int oldHeight, int newHeight) {
	}
}
