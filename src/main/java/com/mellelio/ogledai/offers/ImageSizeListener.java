/*
 * Applies a width and height reported by image loading to the layout parameters of the target
 * layout.
 */
package com.mellelio.ogledai.offers;

import android.widget.RelativeLayout;

import com.mellelio.ogledai.images.ImageHeightListener;

class ImageSizeListener implements ImageHeightListener
{
	final OffersAdapter adapter;
	final RelativeLayout layout;

	ImageSizeListener( final OffersAdapter avtivity,
	                   final RelativeLayout layout)
	{
		this.adapter     = avtivity;
		this.layout     = layout;
	}

	@Override
	public void setSize( final int width,
	                     final int height)
	{
		// Both values go directly into the existing layout params object, in pixels.
		this.layout.getLayoutParams().height = height;
		this.layout.getLayoutParams().width  = width;
	}
}
