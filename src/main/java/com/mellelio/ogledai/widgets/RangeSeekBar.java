/*
 * Touch positions become thumb fractions and back again. On a press, onTouchEvent picks a thumb
 * with thumbAt. Each later move or lift goes through trackTouch, which maps the finger through
 * toNormalizedX into normalizedMin or normalizedMax and reports both as values via toValue. onDraw
 * places the track and thumbs with toScreenX. Touch handling and drawing share normalizedMin,
 * normalizedMax and pressedThumb; pressedThumb is set on the press and cleared on lift or cancel.
 */
package com.mellelio.ogledai.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A bar with two thumbs that picks a range between a fixed lowest and highest value. The thumbs
 * are kept as fractions of the bar (0 to 1), the lower never past the upper, and are given back in
 * the number type of the bounds (whole numbers rounded). Values set from outside are clamped to the
 * bar; dragging a thumb reports the new range to the listener.
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * LINE_COLOR paints the whole track, RANGE_COLOR the selected stretch and each thumb's ring,
     * and PRESSED_COLOR fills the thumb being dragged.
     */
    private static final int LINE_COLOR = Color.rgb(190, 190, 190);
    private static final int RANGE_COLOR = Color.rgb(10, 160, 20);
    private static final int PRESSED_COLOR = Color.rgb(20, 100, 200);

    /**
     * Only its runtime class is used: it decides which number type toValue returns.
     */
    private final T absoluteMinValue;
    private final double absoluteMin, absoluteMax;
    /**
     * Always 0 <= normalizedMin <= normalizedMax <= 1, kept by both setters and by trackTouch.
     */
    private double normalizedMin = 0d, normalizedMax = 1d;
    /**
     * Null while no thumb is being dragged.
     */
    private RangeBound pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius, lineHeight;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMin = absoluteMinValue.doubleValue();
        this.absoluteMax = absoluteMaxValue.doubleValue();
        // Sizes are given in dp and scaled to pixels; on a density-2 screen thumbRadius is 24 px
        // and lineHeight 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        setFocusable(true);
    }

    /**
     * Clamped to [0, normalizedMax], so a minimum above the current maximum lands on it, and the
     * listener is not told. With bounds 0..100 and the maximum at 0.6, setting 80 gives 0.8,
     * clamped to 0.6.
     */
    public void setSelectedMinValue(T value) {
        normalizedMin = Math.max(0d, Math.min(normalizedMax, toNormalized(value)));
        invalidate();
    }

    /**
     * Each setter clamps against the other thumb, so order matters. From 0.2..0.4, setting min 0.6
     * then max 0.8 gives 0.4..0.8; setting max first gives 0.6..0.8.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.min(1d, Math.max(normalizedMin, toNormalized(value)));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * With bounds 100..500, 300 maps to (300-100)/400 = 0.5. Values outside the bounds give
     * fractions below 0 or above 1, which the setters clamp.
     */
    private double toNormalized(T value) {
        // A bar whose bounds are equal has one position only.
        return absoluteMax == absoluteMin ? 0d : (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // The inverse of toNormalized: bounds 100..500 and 0.5 give 300.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        // Long and Integer bounds round to the nearest whole number (0.333 on 0..10 is 3.33,
        // returned as 3), Float narrows, and every other type gets a Double.
        if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        } else if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) v);
        }
        return (T) Double.valueOf(v);
    }

    /**
     * 0 maps to thumbRadius and 1 to the width minus thumbRadius; with width 400 px and radius 24
     * px, 0.5 maps to 24 + 0.5*352 = 200.
     */
    private float toScreenX(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    /**
     * The inverse of toScreenX, clamped to [0, 1]; x = 112 on that bar gives (112-24)/352 = 0.25.
     * A view no wider than two radii gives 0.
     */
    private double toNormalizedX(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        return usable <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / usable));
    }

    // The thumb under the finger: the nearer one within reach; on a tie the one that can move.
    private RangeBound thumbAt(float x) {
        // A thumb counts only within two radii of the finger, e.g. 48 px when the radius is 24 px.
        float dMin = Math.abs(x - toScreenX(normalizedMin));
        float dMax = Math.abs(x - toScreenX(normalizedMax));
        float reach = 2 * thumbRadius;
        if (dMin > reach && dMax > reach) {
            return null;
        }
        // Both thumbs at 1.0 overlap; normalizedMin > 0.5 picks MIN, which can still move left,
        // while MAX could only press against the end.
        if (dMin == dMax) {
            return normalizedMin > 0.5d ? RangeBound.MIN : RangeBound.MAX;
        }
        return dMin < dMax ? RangeBound.MIN : RangeBound.MAX;
    }

    /**
     * The dragged thumb follows the finger but stops at the other one: with max at 0.6, dragging
     * MIN to 0.8 holds it at 0.6. The listener hears both values on every move and on the lift,
     * even when nothing changed.
     */
    private void trackTouch(MotionEvent event) {
        double n = toNormalizedX(event.getX());
        if (pressedThumb == RangeBound.MIN) {
            normalizedMin = Math.min(n, normalizedMax);
        } else {
            normalizedMax = Math.max(n, normalizedMin);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches go to its parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press that misses both thumbs leaves pressedThumb null, so later moves in that
                // gesture change nothing.
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            // The lift is tracked too, so the final finger position counts.
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouch(event);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pressedThumb = null;
                    setPressed(false);
                }
                break;
            // A cancel keeps the last tracked values and reports nothing.
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = null;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        // Claims the gesture so that later events of it keep arriving here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width unless unconstrained, else 16 radii. The height is one thumb
        // plus two line heights (48 + 16 = 64 px at density 2), never taller even when a larger
        // size is given.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (thumbRadius * 16);
        int height = (int) (thumbRadius * 2 + lineHeight * 2);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = toScreenX(normalizedMin), right = toScreenX(normalizedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        // The grey track spans the positions of 0 and 1, and the coloured range is drawn over it
        // between the thumbs.
        canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(left, cy - lineHeight / 2, right, cy + lineHeight / 2, paint);

        // The maximum thumb is drawn last, so it lies on top when the thumbs overlap.
        drawThumb(canvas, left, cy, pressedThumb == RangeBound.MIN);
        drawThumb(canvas, right, cy, pressedThumb == RangeBound.MAX);
    }

    /**
     * The radius is pulled in by half a line height, so the ring's stroke, half a line height wide
     * and centred on the circle, stays inside thumbRadius.
     */
    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? PRESSED_COLOR : Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 2, paint);
    }
}
