/*
 * Each wrapper gives a getter and setter for ten View properties: alpha, the two translations, the
 * two scales, three rotations, and x and y. Every call looks the view up first. Because the
 * reference is weak, a wrapper left in a running animation does not keep a dropped view in memory.
 */
package com.peldanex.view.wrapper;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Reads and sets a view's transform and alpha through View's own properties. The view is held
 * weakly, like ViewPropertyAnimatorImpl holds it; once it is collected, reads give 0 and sets
 * do nothing.
 */
public final class ViewWrapper {

	/**
	 * Set once and never changed; the wrapper cannot be pointed at another view.
	 */
	private final WeakReference<View> viewRef;

	private ViewWrapper(View view) {
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Each call makes a new wrapper, so wrapping one view twice gives two objects.
	 */
	public static ViewWrapper wrap(View view) {
		return new ViewWrapper(view);
	}

	public float getAlpha() {
		View view = viewRef.get();
		// A collected view reads as 0 for every property, even scaleX and scaleY, whose value on a
		// fresh view is 1.
		return view == null ? 0 : view.getAlpha();
	}

	public void setAlpha(float alpha) {
		View view = viewRef.get();
		if (view != null) {
			view.setAlpha(alpha);
		}
	}

	public float getTranslationX() {
		View view = viewRef.get();
		return view == null ? 0 : view.getTranslationX();
	}

	public void setTranslationX(float translationX) {
		View view = viewRef.get();
		if (view != null) {
			view.setTranslationX(translationX);
		}
	}

	public float getTranslationY() {
		View view = viewRef.get();
		return view == null ? 0 : view.getTranslationY();
	}

	public void setTranslationY(float translationY) {
		View view = viewRef.get();
		if (view != null) {
			view.setTranslationY(translationY);
		}
	}

	public float getScaleX() {
		View view = viewRef.get();
		return view == null ? 0 : view.getScaleX();
	}

	public void setScaleX(float scaleX) {
		View view = viewRef.get();
		if (view != null) {
			view.setScaleX(scaleX);
		}
	}

	public float getScaleY() {
		View view = viewRef.get();
		return view == null ? 0 : view.getScaleY();
	}

	public void setScaleY(float scaleY) {
		View view = viewRef.get();
		if (view != null) {
			view.setScaleY(scaleY);
		}
	}

	public float getRotation() {
		View view = viewRef.get();
		return view == null ? 0 : view.getRotation();
	}

	public void setRotation(float rotation) {
		View view = viewRef.get();
		if (view != null) {
			view.setRotation(rotation);
		}
	}

	public float getRotationX() {
		View view = viewRef.get();
		return view == null ? 0 : view.getRotationX();
	}

	public void setRotationX(float rotationX) {
		View view = viewRef.get();
		if (view != null) {
			view.setRotationX(rotationX);
		}
	}

	public float getRotationY() {
		View view = viewRef.get();
		return view == null ? 0 : view.getRotationY();
	}

	public void setRotationY(float rotationY) {
		View view = viewRef.get();
		if (view != null) {
			view.setRotationY(rotationY);
		}
	}

	/**
	 * x is the left edge plus translationX, so setX moves the view by changing translationX, not
	 * its layout position.
	 */
	public float getX() {
		View view = viewRef.get();
		return view == null ? 0 : view.getX();
	}

	public void setX(float x) {
		View view = viewRef.get();
		if (view != null) {
			view.setX(x);
		}
	}

	/**
	 * Like x, y is the top edge plus translationY, and setY changes translationY.
	 */
	public float getY() {
		View view = viewRef.get();
		return view == null ? 0 : view.getY();
	}

	public void setY(float y) {
		View view = viewRef.get();
		if (view != null) {
			view.setY(y);
		}
	}
}
