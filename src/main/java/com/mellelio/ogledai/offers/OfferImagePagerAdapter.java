/*
 * A pager adapter for the images on the property screen. setImages stores the media list and
 * builds the parallel imageUrls and imageTypes lists. Each page is a new SmartImageView; when the
 * media has a thumbFilename, the view loads it through an ImageRequest under one shared cache key,
 * sized to the screen width and 400 and scaled by width. ImageMeasureHandler sizes the pager from
 * the first measurement, and ImageLoadCallback makes loaded pages clickable. instantiateItem
 * returns the view itself as the page object, so destroyItem removes it and isViewFromObject
 * compares by identity.
 */
package com.mellelio.ogledai.offers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.model.MediaType;
import com.mellelio.ogledai.model.MediaUpload;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

class OfferImagePagerAdapter extends PagerAdapter {
    final SinglePropertyActivity activity;
    private static final String cacheKey = "offer_big_images";
    private List<MediaUpload> images;
    ArrayList<String> imageUrls;
    ArrayList<String> imageTypes;

    OfferImagePagerAdapter(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    public void setImages(List<MediaUpload> images) {
        // A null list becomes an empty list, so getCount returns 0 rather than failing.
        this.images = images == null ? new ArrayList<MediaUpload>() : images;

        imageUrls = new ArrayList<String>();
        imageTypes = new ArrayList<String>();

        if (this.images != null && this.images.size() > 0) {
            for (MediaUpload upl : this.images) {
                // Images contribute their thumbFilename and type "i"; any other media type
                // contributes its mimetype and type "p". Both lists stay index-aligned with
                // images.
                imageUrls.add(upl.mediaType == MediaType.Image ? upl.thumbFilename : upl.mimetype);
                imageTypes.add(upl.mediaType == MediaType.Image ? "i" : "p");
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the SmartImageView returned by instantiateItem, so the cast holds.
        ImageView img = (ImageView) object;
        container.removeView(img);
    }

    @Override
    public int getCount() {
        // Returns 0 until setImages has been called.
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = activity;

        // Requires setImages to have been called and position to be below getCount.
        MediaUpload media = images.get(position);

        final SmartImageView imgView = new SmartImageView(context);

        if (media.thumbFilename != null) {
            try {
                final ImageRequest imgRequest = new ImageRequest(cacheKey, media.thumbFilename,
                        OgledaiApplication.getScreenWidth(activity),
                        400);

                imgView.setAutoScales(true);
                imgView.setScalesByWidth(true);

                imgView.setOnMeasureListener(new ImageMeasureHandler(this));

                imgView.loadImage(imgRequest, 0, 0, new ImageLoadCallback(this, imgView, position));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        // The view is added even without a thumbnail, so every position still has a page, which is
        // then left empty.
        container.addView(imgView, 0);

        return imgView;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
