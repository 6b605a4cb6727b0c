package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.OnRangeSeekBarChangeListener;
import com.mellelio.ogledai.widgets.RangeSeekBar;

/**
 * Mirrors the floor range seek bar into the fragment. Each change stores the bounds in minFloor
 * and maxFloor. It then rewrites floorText as the floor label, the min label and value, a dash,
 * and the max label and value. For bounds 2 and 5, the text ends with those two numbers after
 * their labels.
 */
class FloorRangeListener implements OnRangeSeekBarChangeListener<Long> {
    final SearchFilterOptionsFragment owner;

    FloorRangeListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onRangeValuesChanged(RangeSeekBar<?> arg0, Long minValue, Long maxValue) {
        owner.minFloor = minValue;
        owner.maxFloor = maxValue;

        owner.floorText.setText(owner.getActivity().getApplicationContext().getString(R.string.floor) + " " + owner.getActivity().getApplicationContext().getString(R.string.min) + " " + minValue + " - " + owner.getActivity().getApplicationContext().getString(R.string.max) + " " + maxValue);
    }
}
