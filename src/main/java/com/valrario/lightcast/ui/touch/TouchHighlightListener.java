/*
 * Tints an image, or a text view's compound drawables, while a finger is down, and clears the tint
 * on release or cancel. Exactly one constructor target is set. onTouch works on that stored view,
 * not on the view passed in, and never consumes the event.
 */
package com.valrario.lightcast.ui.touch;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TouchHighlightListener implements View.OnTouchListener {

    /**
     * Alpha 0 makes this tint fully transparent, which visually removes the highlight; the
     * highlight tint below uses alpha 155 of 255.
     */
    private static final int TRANSPARENT_TINT = Color.argb(0, 185, 185, 185);
    private static final int HIGHLIGHT_TINT = Color.argb(155, 185, 185, 185);

    ImageView imageView;
    TextView textView;

    public TouchHighlightListener(ImageView iv) {
        imageView = iv;
    }

    public TouchHighlightListener(TextView tv) {
        textView = tv;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (imageView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imageView.setColorFilter(HIGHLIGHT_TINT);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                imageView.setColorFilter(TRANSPARENT_TINT);
            }
        } else {
            // Used when built from a TextView; getCompoundDrawables returns the four side slots,
            // and empty slots are null and skipped.
            for (Drawable drawable : textView.getCompoundDrawables()) {

                if (drawable != null) {
                    // Only down, up and cancel change the tint; move events leave it as it is.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        drawable.setColorFilter(HIGHLIGHT_TINT, PorterDuff.Mode.SRC_ATOP);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        drawable.setColorFilter(TRANSPARENT_TINT, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal click and press
        // handling still runs.
        return false;
    }
}
