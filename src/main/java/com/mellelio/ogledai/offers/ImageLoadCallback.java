package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;

import com.mellelio.ogledai.images.BitmapCallback;
import com.mellelio.ogledai.images.SmartImageView;

/**
 * A bitmap callback for one page of the offer image pager. It keeps the adapter, the page's image
 * view and the page position, and passes each bitmap through processBitmap unchanged. A click
 * listener built from this callback is set on the view only once its bitmap has loaded, so a page
 * whose image never loads gets no click handler from here.
 */
class ImageLoadCallback extends BitmapCallback {
    final OfferImagePagerAdapter parent;
    final SmartImageView imageView;
    final int position;

    ImageLoadCallback(final OfferImagePagerAdapter offerImagePagerAdapter, SmartImageView smartImageView, int position) {
        this.parent = offerImagePagerAdapter;
        this.imageView = smartImageView;
        this.position = position;
    }

    @Override
    public void onBitmapLoaded(Bitmap infoImageBitmap) {
        imageView.setOnClickListener(new ImageClickListener(this));
    }

    @Override
    public Bitmap processBitmap(Bitmap imageBitmap) {
        return imageBitmap;
    }
}
