/*
 * Blanks the offer image in each row as the list moves it to the scrap heap, so a recycled row
 * drops its reference to the previous drawable; rows without that view are skipped.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.AbsListView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.SmartImageView;

class RecycleImageListener implements AbsListView.RecyclerListener {
    final MyOffersFragment fragment;

    RecycleImageListener(MyOffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        SmartImageView smartImageView = (SmartImageView) view.findViewById(R.id.imageView_item_offer);
        if (smartImageView != null) {
            smartImageView.setImageDrawable(null);
        }
    }
}
