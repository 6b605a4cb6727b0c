/*
 * Callback interface that receives a range seek bar and its new minimum and maximum values.
 */
package com.mellelio.ogledai.widgets;

public interface OnRangeSeekBarChangeListener<T> {
    void onRangeValuesChanged(RangeSeekBar<?> rangeSeekBar, T minValue, T maxValue);
}
