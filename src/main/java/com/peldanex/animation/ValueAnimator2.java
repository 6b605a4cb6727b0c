/*
 * One platform animator, made with the object, backs each instance and is never handed out, so
 * every setting and callback passes through the methods here. Callers configure it through the
 * setters, add listeners, then start or cancel it.
 */
package com.peldanex.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Runs on the platform's android.animation.ValueAnimator: calls are forwarded to it and its
 * callbacks are handed on with this object as the animation.
 */
public class ValueAnimator2 extends Animator2 {

	private final ValueAnimator animator = new ValueAnimator();

	/**
	 * The values are keyframes: ofFloat(0f, 1f) runs from 0 to 1. Progress is read through
	 * getAnimatedFraction, as no animated-value getter exists.
	 */
	public static ValueAnimator2 ofFloat(float... values) {
		ValueAnimator2 anim = new ValueAnimator2();
		anim.animator.setFloatValues(values);
		return anim;
	}

	/**
	 * 300 ms unless set.
	 */
	public long getDuration() {
		return animator.getDuration();
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void setStartDelay(long startDelay) {
		animator.setStartDelay(startDelay);
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public float getAnimatedFraction() {
		return animator.getAnimatedFraction();
	}

	/**
	 * Each call adds a new wrapper, so the same listener added twice is called twice; no method
	 * removes one.
	 */
	public void addUpdateListener(final AnimatorUpdateListener listener) {
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				listener.onAnimationUpdate(ValueAnimator2.this);
			}
		});
	}

	/**
	 * Events carry this ValueAnimator2 and never the platform animator, so listeners can match it
	 * by identity.
	 */
	public void addListener(final AnimatorListener listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(ValueAnimator2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(ValueAnimator2.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel(ValueAnimator2.this);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat(ValueAnimator2.this);
			}
		});
	}

	public void start() {
		animator.start();
	}

	@Override
	public void cancel() {
		animator.cancel();
	}
}
