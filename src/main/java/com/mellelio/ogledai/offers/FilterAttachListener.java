/*
 * Unregisters the tab host from its view tree observer's touch-mode listeners when the listened-to
 * view attaches to a window.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

class FilterAttachListener implements View.OnAttachStateChangeListener
{
	final SearchFilterActivity activity;
	
	FilterAttachListener(final SearchFilterActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onViewAttachedToWindow(View v)
	{
	    this.activity.tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(activity.tabHost);
	}

	@Override
	public void onViewDetachedFromWindow(View v ) {}
}
