/*
 * Builds each pager page in code when the pager asks for it. instantiateItem makes a vertical
 * LinearLayout holding a placeholder image, swapped for the offer's primary thumbnail when it has
 * one, then the title and cost texts, and adds the page to the container. destroyItem removes it
 * again. The page view is also the key object, which isViewFromObject compares by identity.
 * getCount reads similarOffers on every call.
 */
package com.mellelio.ogledai.offers;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;

/**
 * One page per similar offer of the details screen (the activity's similarOffers): its photo, title
 * and price. A tap opens that offer's details.
 */
class SimilarOffersAdapter extends PagerAdapter {
    private static final String cacheKey = "offer_similar_images";
    final SinglePropertyActivity activity;

    SimilarOffersAdapter(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for one.
        return activity.similarOffers != null ? activity.similarOffers.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions below getCount, so the list is non-null here.
        final Property p = activity.similarOffers.get(position);

        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);

        SmartImageView imgView = new SmartImageView(activity);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder stays when the offer has no thumbnail or the request throws.
        imgView.setImageResource(R.drawable.noimage_240x160);
        String thumb = p.getPrimaryThumbUri();

        if (thumb != null && thumb.length() > 0) {
            try {
                // Requested at the screen width and a height of 400, under the same cache key for
                // every page.
                imgView.setImage(new ImageRequest(cacheKey, thumb,
                        OgledaiApplication.getScreenWidth(activity), 400), R.drawable.noimage_240x160, 0, null);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        // 120 density-independent pixels converted to pixels: a density of 2.0 gives 240.
        int imgHeight = (int) (120 * activity.getResources().getDisplayMetrics().density);
        page.addView(imgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));

        TextView titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setText(p.title);
        page.addView(titleView);

        TextView costView = new TextView(activity);
        costView.setText(p.getCostText(activity));
        page.addView(costView);

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // p is final and captured per page, so each page opens its own offer.
                activity.openSimilarProperty(p);
            }
        });

        container.addView(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
