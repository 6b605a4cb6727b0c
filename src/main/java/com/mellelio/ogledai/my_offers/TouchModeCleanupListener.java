/*
 * Once a view is attached to a window, removes the activity's tab host from its view tree's
 * touch-mode listeners; detaching does nothing.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;

class TouchModeCleanupListener
implements View.OnAttachStateChangeListener {
   final CreateOrEditOfferActivity activity;

   TouchModeCleanupListener(CreateOrEditOfferActivity createOrEditOfferActivity) {
      this.activity = createOrEditOfferActivity;
   }

   @Override
   public void onViewAttachedToWindow(View view) {
      // The observer is fetched at attach time, when the tab host belongs to the window's view
      // tree.
      this.activity.tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(this.activity.tabHost);
   }

   @Override
   public void onViewDetachedFromWindow(View view) {
   }
}
