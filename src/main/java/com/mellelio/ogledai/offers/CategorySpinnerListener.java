package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tracks the selected offer type and reloads property types on every change, including when the
 * selection is cleared.
 */
class CategorySpinnerListener
        implements AdapterView.OnItemSelectedListener {
    final SearchFilterOptionsFragment owner;

    CategorySpinnerListener(final SearchFilterOptionsFragment searchFilterOptionsFragment) {
        this.owner = searchFilterOptionsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position indexes offerTypeList, so the spinner order must match it. A null or empty
        // list gives no type.
        owner.selectedOfferType = (owner.offerTypeList == null || owner.offerTypeList.size() <= 0) ? null : owner.offerTypeList.get(arg2);
        owner.loadPropertyTypes();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        owner.selectedOfferType = null;
        owner.loadPropertyTypes();
    }
}
