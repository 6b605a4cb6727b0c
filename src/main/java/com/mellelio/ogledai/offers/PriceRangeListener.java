package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.OnRangeSeekBarChangeListener;
import com.mellelio.ogledai.widgets.RangeSeekBar;

/**
 * Copies each price range change into the fragment's minPrice and maxPrice. It then rewrites
 * priceText as the price label, the min label and value, a dash, and the max label and value.
 * PriceModeCheckedListener attaches a new instance to each rebuilt price bar.
 */
class PriceRangeListener implements OnRangeSeekBarChangeListener<Long> {
    final SearchFilterOptionsFragment owner;

    PriceRangeListener(final SearchFilterOptionsFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public void onRangeValuesChanged(RangeSeekBar<?> arg0, Long minValue, Long maxValue) {
        owner.minPrice = minValue;
        owner.maxPrice = maxValue;

        owner.priceText.setText(owner.getActivity().getApplicationContext().getString(R.string.price) + " " + owner.getActivity().getApplicationContext().getString(R.string.min) + " " + minValue + " - " + owner.getActivity().getApplicationContext().getString(R.string.max) + " " + maxValue);
    }
}
