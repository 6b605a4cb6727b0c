package com.mellelio.ogledai.offers;

import android.support.v4.view.ViewPager;

/**
 * Keeps the photo counter, the photo title and the prev/next arrows of the details screen in step
 * with the photo pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SinglePropertyActivity activity;

    PageChangeListener(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
