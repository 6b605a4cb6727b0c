/*
 * Marks the fragment's panel as busy when an animation starts; when it ends, asks the fragment to
 * reset its property panel, but only while the activity is alive and not finishing.
 */
package com.mellelio.ogledai.offers;

import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener {
    final OffersMapFragment fragment;

    FragmentAnimationListener(OffersMapFragment offersMapFragment) {
        fragment = offersMapFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.panelBusy = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.resetPropertyPanel();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
