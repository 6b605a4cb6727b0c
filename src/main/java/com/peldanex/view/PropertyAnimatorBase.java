/*
 * Only declares the builder: timing, easing and a listener, then one call per view property. Each
 * property comes as a pair, one call taking a target value and a By call taking an offset.
 */
package com.peldanex.view;

import android.view.animation.Interpolator;

import com.peldanex.animation.AnimatorListener;

/**
 * Fluent animation of one view's properties: each call queues a change and returns this, and the
 * changes asked for together run together.
 */
public abstract class PropertyAnimatorBase {

	/**
	 * The setters return the same builder, so calls chain before start.
	 */
	public abstract PropertyAnimatorBase setDuration(long duration);

	public abstract long getDuration();

	public abstract PropertyAnimatorBase setStartDelay(long startDelay);

	public abstract long getStartDelay();

	public abstract PropertyAnimatorBase setInterpolator(Interpolator interpolator);

	public abstract PropertyAnimatorBase setListener(AnimatorListener listener);

	public abstract void start();

	public abstract void cancel();

	/**
	 * x and y are the view's position in its parent including translation, as View.getX and
	 * View.getY report them.
	 */
	public abstract PropertyAnimatorBase x(float value);

	public abstract PropertyAnimatorBase xBy(float value);

	public abstract PropertyAnimatorBase y(float value);

	public abstract PropertyAnimatorBase yBy(float value);

	/**
	 * Rotations are in degrees: rotation turns in the screen plane, rotationX and rotationY about
	 * the horizontal and vertical axes.
	 */
	public abstract PropertyAnimatorBase rotation(float value);

	public abstract PropertyAnimatorBase rotationBy(float value);

	public abstract PropertyAnimatorBase rotationX(float value);

	public abstract PropertyAnimatorBase rotationXBy(float value);

	public abstract PropertyAnimatorBase rotationY(float value);

	public abstract PropertyAnimatorBase rotationYBy(float value);

	public abstract PropertyAnimatorBase translationX(float value);

	public abstract PropertyAnimatorBase translationXBy(float value);

	public abstract PropertyAnimatorBase translationY(float value);

	public abstract PropertyAnimatorBase translationYBy(float value);

	/**
	 * Scale factors multiply the view's size, 1 being natural size.
	 */
	public abstract PropertyAnimatorBase scaleX(float value);

	public abstract PropertyAnimatorBase scaleXBy(float value);

	public abstract PropertyAnimatorBase scaleY(float value);

	public abstract PropertyAnimatorBase scaleYBy(float value);

	/**
	 * Alpha runs from 0, transparent, to 1, opaque.
	 */
	public abstract PropertyAnimatorBase alpha(float value);

	public abstract PropertyAnimatorBase alphaBy(float value);
}
