/*
 * Keeps the ImageImportActivity given at construction and forwards clicks to it, whichever view
 * was clicked.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;

/**
 * Camera button handler; each click calls startCamera.
 */
class CameraButtonListener implements View.OnClickListener {
    final ImageImportActivity activity;

    CameraButtonListener(ImageImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startCamera();
        return;
    }
}
