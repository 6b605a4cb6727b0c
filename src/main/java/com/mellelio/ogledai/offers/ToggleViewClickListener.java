package com.mellelio.ogledai.offers;

import android.view.View;

/**
 * Switches between the map and list views through toggleMapListView, which flips viewMode.
 */
class ToggleViewClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ToggleViewClickListener(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleMapListView();
    }
}
