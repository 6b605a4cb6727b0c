/*
 * Clears the offer image of each saved-offers row that the list moves to its scrap heap. This
 * drops the drawable, so a reused row doesn't show the old picture.
 */
package com.mellelio.ogledai.my_profile;

import android.view.View;
import android.widget.AbsListView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.SmartImageView;

class FavoriteImageRecycler implements AbsListView.RecyclerListener {
    final SavedOffersFragment fragment;

    FavoriteImageRecycler(SavedOffersFragment SavedOffersFragment) {
        fragment = SavedOffersFragment;
    }

    public void onMovedToScrapHeap(View view) {
        SmartImageView siv = (SmartImageView) view.findViewById(R.id.imageView_item_offer);

        if (siv != null)
            siv.setImageDrawable(null);
    }
}
