/*
 * Opens the fragment's selected property when a touch is released, and returns true for every
 * event so the view's own touch handling does not run.
 */
package com.mellelio.ogledai.offers;

import android.view.MotionEvent;
import android.view.View;

class TouchReleaseListener implements View.OnTouchListener {
    final OffersMapFragment fragment;

    TouchReleaseListener(OffersMapFragment offersMapFragment) {
        this.fragment = offersMapFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.fragment.openSelectedProperty();
        }
        return true;
    }
}
