package com.mellelio.ogledai.offers;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.OnRangeSeekBarChangeListener;
import com.mellelio.ogledai.widgets.RangeSeekBar;

/**
 * Rewrites the fragment's priceText after a price range change, reaching the fragment through the
 * PriceModeCheckedListener it holds. The text matches PriceRangeListener's, but minPrice and
 * maxPrice are not stored.
 */
class PriceRangeTextListener implements OnRangeSeekBarChangeListener<Long> {
    final PriceModeCheckedListener parent;

    PriceRangeTextListener(final PriceModeCheckedListener priceModeCheckedListener) {
        this.parent = priceModeCheckedListener;
    }

    @Override
    public void onRangeValuesChanged(RangeSeekBar<?> arg0, Long minValue, Long maxValue) {
        parent.owner.priceText.setText(parent.owner.getActivity().getApplicationContext()
                .getString(R.string.price) + " " + parent.owner.getActivity().getApplicationContext()
                .getString(R.string.min) + " " + minValue + " - " + parent.owner.getActivity()
                .getApplicationContext().getString(R.string.max)
                + " " + maxValue);
    }
}
