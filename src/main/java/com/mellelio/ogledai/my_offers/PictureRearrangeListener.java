package com.mellelio.ogledai.my_offers;

import com.animoto.android.views.OnRearrangeListener;

/**
 * A no-op, so that dragging only reorders views. saveToOffer() later reads the order from the grid.
 */
class PictureRearrangeListener implements OnRearrangeListener {
    final ManagePropPicturesFragment fragment;

    PictureRearrangeListener(ManagePropPicturesFragment managepropfragment) {
        this.fragment = managepropfragment;
    }

    @Override
    public void onRearrange(int oldIndex, int newIndex) {
    }
}
