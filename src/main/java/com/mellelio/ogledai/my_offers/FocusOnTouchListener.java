/*
 * Moves focus to any touched view, even in touch mode, without consuming the touch.
 */
package com.mellelio.ogledai.my_offers;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
    final ManagePropDataFragment fragment;

    FocusOnTouchListener(ManagePropDataFragment managepropdatafragment) {
        fragment = managepropdatafragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        view.requestFocusFromTouch();
        // Returning false lets the view's own touch handling still run.
        return false;
    }
}
