/*
 * Handles a loaded panel image. The bitmap passes through unchanged and the close button is shown.
 * The panel slides in only on the first load after animatePanelIn was cleared.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.BitmapCallback;

class MapImageCallback extends BitmapCallback {
    final OffersMapFragment fragment;

    MapImageCallback(OffersMapFragment offersMapFragment) {
        fragment = offersMapFragment;
    }

    @Override
    public Bitmap transformImage(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.closeButton.setVisibility(View.VISIBLE);

            // The flag is set even when propertyPanel is null, so a later load will not animate
            // either. Later loads only show the close button until the flag is reset to false.
            if (!fragment.animatePanelIn) {
                fragment.animatePanelIn = true;

                Animation animation = AnimationUtils.loadAnimation(
                        fragment.getActivity().getApplicationContext(), R.anim.in_animation);
                if (fragment.propertyPanel != null) {
                    fragment.propertyPanel.setAnimation(animation);
                    fragment.propertyPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
