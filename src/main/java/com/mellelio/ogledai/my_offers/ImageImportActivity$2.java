package com.mellelio.ogledai.my_offers;

import android.view.View;

/**
 * Gallery button handler; each click calls startGalleryPick.
 */
class ImageImportActivity$2 implements View.OnClickListener {
    final ImageImportActivity activity;

    ImageImportActivity$2(ImageImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startGalleryPick();
        return;
    }
}
