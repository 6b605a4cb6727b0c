/*
 * Keeps HelpActivity's three radio buttons in step with the pager: onPageSelected checks the
 * button for index 0, 1 or 2 and clears the other two, while the scroll callbacks do nothing. It
 * writes straight into the activity's package-visible fields, so these must be set before the
 * pager reports a page.
 */
package com.mellelio.ogledai.content;

import android.support.v4.view.ViewPager;

class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

    final HelpActivity activity;

    HelpPageChangeListener(HelpActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        if (i == 0) {
            activity.leftRadio.setChecked(true);
            activity.centerRadio.setChecked(false);
            activity.rightRadio.setChecked(false);
        } else if (i == 1) {
            activity.leftRadio.setChecked(false);
            activity.centerRadio.setChecked(true);
            activity.rightRadio.setChecked(false);
        } else if (i == 2) {
            activity.leftRadio.setChecked(false);
            activity.centerRadio.setChecked(false);
            activity.rightRadio.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
