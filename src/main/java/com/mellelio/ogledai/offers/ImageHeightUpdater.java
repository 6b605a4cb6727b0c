/*
 * Copies each reported height onto the layout height of the fragment's inner property panel,
 * ignoring the width. The update is skipped once the activity is finishing or the panel view is
 * null.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.images.ImageHeightListener;

class ImageHeightUpdater implements ImageHeightListener {
    final OffersMapFragment fragment;

    ImageHeightUpdater(OffersMapFragment offersMapFragment) {
        fragment = offersMapFragment;
    }

    @Override
    public void onImageHeightChanged(int width, int height) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.propertyPanelInner != null) {
            fragment.propertyPanelInner.getLayoutParams().height = height;
        }
    }
}
