/*
 * Renders text into a bitmap using a layout that is inflated once and reused. The text is set, the
 * view is measured at its natural size and drawn onto a transparent canvas. renderText sets the
 * text and calls renderToBitmap, which can also be called alone to redraw the last text set.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelio.ogledai.R;

public class TextBubbleRenderer {

    private final Context context;
    private ViewGroup bubbleView;
    private TextView textView;

    public TextBubbleRenderer(Context context) {
        this.context = context;
    }

    private ViewGroup getBubbleView() {
        inflateBubble();
        return bubbleView;
    }

    @SuppressLint("InflateParams")
    private void inflateBubble() {
        if (bubbleView == null) {
            // first time we request the view, we need to inflate the layout
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so root layout params are dropped; the view is only
            // drawn offscreen.
            bubbleView = (ViewGroup) inflater.inflate(R.layout.text_bubble_custom, null);
            textView = (TextView) bubbleView.findViewById(R.id.text);
        }
    }

    public Bitmap renderToBitmap() {
        ViewGroup view = getBubbleView();

        // UNSPECIFIED with size 0 lets the view take whatever size its content needs in both
        // directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        view.layout(0, 0, measuredWidth, measuredHeight);
        // A new bitmap is made on each call; a measured width or height of 0 would make
        // createBitmap throw.
        Bitmap r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        r.eraseColor(0x00000000);

        Canvas canvas = new Canvas(r);
        view.draw(canvas);
        return r;
    }

    public Bitmap renderText(String text) {
        inflateBubble();
        // If the layout has no view with id text, the text is skipped and the bubble is drawn as
        // inflated.
        if (textView != null) {
            textView.setText(text);
        }
        return renderToBitmap();
    }
}
