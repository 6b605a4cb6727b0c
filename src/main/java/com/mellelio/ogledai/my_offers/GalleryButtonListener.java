/*
 * Forwards a click on the gallery button to the import activity that owns it; the listener keeps
 * no state of its own.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;

/**
 * Gallery button handler; each click calls startGalleryPick.
 */
class GalleryButtonListener implements View.OnClickListener {
    final ImageImportActivity activity;

    GalleryButtonListener(ImageImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startGalleryPick();
        return;
    }
}
