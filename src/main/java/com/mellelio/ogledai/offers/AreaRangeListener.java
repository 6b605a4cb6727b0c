/*
 * Keeps a SearchFilterOptionsFragment's area bounds in step with its area RangeSeekBar. Each
 * change writes the new minimum and maximum into minArea and maxArea, which buildSearchFilter
 * later reads, and rewrites the area label.
 */
package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.OnRangeSeekBarChangeListener;
import com.mellelio.ogledai.widgets.RangeSeekBar;

class AreaRangeListener implements OnRangeSeekBarChangeListener<Long> {
    final SearchFilterOptionsFragment fragment;

    AreaRangeListener(SearchFilterOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeValuesChanged(RangeSeekBar<?> rangeSeekBar, Long aLong, Long bLong) {
        fragment.minArea = aLong;
        fragment.maxArea = bLong;
        // The label is built from string resources in the form "<area> <min> 40 - <max> 120" for
        // bounds 40 and 120.
        fragment.areaText.setText(fragment.getActivity().getApplicationContext().getString(R.string.area) + " " +
                fragment.getActivity().getApplicationContext().getString(R.string.min) + " " + aLong + " - " +
                fragment.getActivity().getApplicationContext().getString(R.string.max) + " " + bLong);
    }
}
