package com.mellelio.ogledai.offers;

import android.view.ViewGroup;

import com.mellelio.ogledai.images.ImageHeightListener;

/**
 * Sizes the property screen's image area from the first measured image. The first onMeasured call
 * sets the activity's hasLocation flag and sets the height of both imagePager and imagesLayout to
 * the measured height. Later calls find the flag set and change nothing.
 */
class ImageMeasureHandler implements ImageHeightListener {
    final OfferImagePagerAdapter parent;

    ImageMeasureHandler(final OfferImagePagerAdapter offerImagePagerAdapter) {
        this.parent = offerImagePagerAdapter;
    }

    @Override
    public void onMeasured(int width, int height) {
        if (!parent.activity.hasLocation) {
            parent.activity.hasLocation = true;

            ViewGroup.LayoutParams lparams = parent.activity.imagePager.getLayoutParams();
            lparams.height = height;

            lparams = parent.activity.imagesLayout.getLayoutParams();
            lparams.height = height;
        }
    }
}
