/*
 * Keeps LessonActivity's on-screen state in step with the pager. On each selected page it checks
 * exactly one of the four radio buttons and sets the title to the 1-based page number out of 4. On
 * the last page it shows a close icon instead of next. The scroll callbacks are left empty.
 */
package com.mellelio.ogledai.content;

import android.support.v4.view.ViewPager;

import com.mellelio.ogledai.R;

class LessonPageChangeListener implements ViewPager.OnPageChangeListener {

    final LessonActivity activity;

    LessonPageChangeListener(LessonActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        if (i == 0) {
            activity.firstRadio.setChecked(true);
            activity.secondRadio.setChecked(false);
            activity.thirdRadio.setChecked(false);
            activity.fourthRadio.setChecked(false);
        } else if (i == 1) {
            activity.firstRadio.setChecked(false);
            activity.secondRadio.setChecked(true);
            activity.thirdRadio.setChecked(false);
            activity.fourthRadio.setChecked(false);
        } else if (i == 2) {
            activity.firstRadio.setChecked(false);
            activity.secondRadio.setChecked(false);
            activity.thirdRadio.setChecked(true);
            activity.fourthRadio.setChecked(false);
        } else if (i == 3) {
            activity.firstRadio.setChecked(false);
            activity.secondRadio.setChecked(false);
            activity.thirdRadio.setChecked(false);
            activity.fourthRadio.setChecked(true);
        }

        // Index i is 0-based, so page 2 displays as "3 of 4". The total is a literal that matches
        // LessonActivity.PAGE_COUNT.
        activity.pageTitleView.setText(activity.getString(R.string.tutorial_page_of, i + 1, 4));
        // Index 3 is the last page, where the next button finishes the activity, so its icon
        // becomes close.
        if (i >= 3) {
            activity.nextButton.setImageResource(R.drawable.action_close);
        } else {
            activity.nextButton.setImageResource(R.drawable.action_next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
