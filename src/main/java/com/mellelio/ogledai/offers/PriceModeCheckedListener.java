package com.mellelio.ogledai.offers;

import android.widget.CompoundButton;

import com.mellelio.ogledai.widgets.RangeSeekBar;

/**
 * Rebuilds the price range seek bar when the price mode switch changes. When checked, the range
 * comes from the filter.price.sqf preference keys; when unchecked, from filter.price.normal. The
 * old bar is removed from priceLayout and replaced by a new RangeSeekBar over that range, with a
 * PriceRangeListener attached.
 */
class PriceModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SearchFilterOptionsFragment owner;

    PriceModeCheckedListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        long rangeMin;
        long rangeMax;
        if (arg1) {
            rangeMin = owner.preferences.getLong("filter.price.sqf.min");
            rangeMax = owner.preferences.getLong("filter.price.sqf.max");
        } else {
            rangeMin = owner.preferences.getLong("filter.price.normal.min");
            rangeMax = owner.preferences.getLong("filter.price.normal.max");
        }

        // The bar is replaced rather than updated, because its bounds are fixed when it is built.
        // The null check covers the first change, when no bar exists yet.
        if (owner.priceRangeBar != null) {
            owner.priceLayout.removeView(owner.priceRangeBar);
        }

        owner.priceRangeBar = new RangeSeekBar<Long>(
                rangeMin, rangeMax, owner.getActivity().getApplicationContext());

        owner.priceRangeBar.setOnRangeSeekBarChangeListener(new PriceRangeListener(owner));

        owner.priceLayout.addView(owner.priceRangeBar);
    }
}
