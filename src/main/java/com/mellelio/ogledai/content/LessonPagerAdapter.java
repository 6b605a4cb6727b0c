/*
 * Builds LessonActivity's four image slides on demand. instantiateItem inflates a slide and picks
 * one of four drawables by position, from the bg or the en set according to activity.theme. It
 * decodes the image at the activity's computed size and makes a tap on the image advance the
 * pager. The slide view is its own key object for isViewFromObject and destroyItem.
 */
package com.mellelio.ogledai.content;

import android.annotation.SuppressLint;
import android.app.Service;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellelio.ogledai.R;

class LessonPagerAdapter extends PagerAdapter {

    final LessonActivity activity;

    LessonPagerAdapter(LessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {

        // Fixed at four slides, matching the drawables chosen below and LessonActivity.PAGE_COUNT.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.lesson_screen_slide, null);

        ImageView iv = (ImageView) layout.findViewById(R.id.image_view);
        iv.setClickable(true);

        // Stays 0 for any position outside 0 to 3, and the check below then leaves the image empty
        // instead of loading one.
        int resourceId = 0;
        // A null theme or any value other than "bg" falls back to the en images.
        if (activity.theme != null && activity.theme.equals("bg")) {
            if (position == 0) {
                resourceId = R.drawable.tutorial_bg_1;
            } else if (position == 1) {
                resourceId = R.drawable.tutorial_bg_2;
            } else if (position == 2) {
                resourceId = R.drawable.tutorial_bg_3;
            } else if (position == 3) {
                resourceId = R.drawable.tutorial_bg_4;
            }
        } else {
            if (position == 0) {
                resourceId = R.drawable.tutorial_en_1;
            } else if (position == 1) {
                resourceId = R.drawable.tutorial_en_2;
            } else if (position == 2) {
                resourceId = R.drawable.tutorial_en_3;
            } else if (position == 3) {
                resourceId = R.drawable.tutorial_en_4;
            }
        }

        if (resourceId > 0) {
            iv.setImageBitmap(activity.loadBitmap(resourceId));
        }

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the image moves forward one page but does nothing on the last page
                // (index 3). Unlike the next button, it never closes the activity.
                int p = activity.pager.getCurrentItem();
                if ((p < 3)) {
                    activity.pager.setCurrentItem(p + 1, true);
                }
            }
        });

        RelativeLayout slide = (RelativeLayout) layout;
        container.addView(slide, 0);

        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((RelativeLayout) object);
    }
}
