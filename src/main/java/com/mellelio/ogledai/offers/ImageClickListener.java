/*
 * Opens the full-screen preview when a gallery image is tapped. It passes holder.parent's URL and
 * type lists and the holder's position, so the preview starts at that image.
 */
package com.mellelio.ogledai.offers;

import android.content.Intent;
import android.view.View;

import com.mellelio.ogledai.images.SmartImageView;

class ImageClickListener implements View.OnClickListener {
    final ImageLoadCallback holder;

    ImageClickListener(ImageLoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views that are not a SmartImageView are ignored.
        if (v instanceof SmartImageView) {
            Intent i = new Intent(
                    holder.parent.activity, FullScreenPreviewActivity.class);
            i.putStringArrayListExtra(FullScreenPreviewActivity.EXTRA_IMAGES,
                    holder.parent.imageUrls);
            i.putStringArrayListExtra(FullScreenPreviewActivity.EXTRA_IMAGE_TYPES,
                    holder.parent.imageTypes);
            i.putExtra(FullScreenPreviewActivity.EXTRA_POSITION,
                    holder.position);
            holder.parent.activity.startActivity(i);
        }
    }
}
