/*
 * Releases the image in a list row when the list moves that row to its scrap heap, so a recycled
 * view does not keep its old drawable.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.AbsListView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.SmartImageView;

class ImageRecycler implements AbsListView.RecyclerListener {
    final PendingOffersFragment owner;

    ImageRecycler(PendingOffersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        SmartImageView imageView = (SmartImageView) view.findViewById(R.id.imageView_item_offer);
        // Rows without this image view are left untouched.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
