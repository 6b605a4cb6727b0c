/*
 * Receives each update and lifecycle callback of the animators started by
 * ViewPropertyAnimatorImpl. It forwards lifecycle events to the owner's optional listener and, on
 * each frame, writes interpolated values into the view. On end it drops the animator from the
 * owner's map and clears the listener once the map is empty.
 */
package com.peldanex.view;

import android.view.View;

import com.peldanex.animation.Animator2;
import com.peldanex.animation.AnimatorListener;
import com.peldanex.animation.AnimatorUpdateListener;
import com.peldanex.animation.ValueAnimator2;

import java.util.ArrayList;

class ListenerProxy implements AnimatorUpdateListener, AnimatorListener {

	/**
	 * Reads and mutates the owner's package-visible listener, animators and viewRef directly.
	 */
	final ViewPropertyAnimatorImpl owner;

	ListenerProxy(ViewPropertyAnimatorImpl animator) {
		owner = animator;
	}

	@Override
	public void onAnimationStart(Animator2 animation) {
		if (owner.listener != null) {
			owner.listener.onAnimationStart(animation);
		}
	}

	/**
	 * Forwards before removing, so the listener still sees the animation while its entry is in the
	 * map.
	 */
	@Override
	public void onAnimationEnd(Animator2 animation) {
		if (owner.listener != null) {
			owner.listener.onAnimationEnd(animation);
		}
		owner.animators.remove(animation);
		// If we're done with all animations, null out the listener
		if (owner.animators.isEmpty()) {
			owner.listener = null;
		}
	}

	@Override
	public void onAnimationCancel(Animator2 animation) {
		if (owner.listener != null) {
			owner.listener.onAnimationCancel(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animator2 animation) {
		if (owner.listener != null) {
			owner.listener.onAnimationRepeat(animation);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator2 valueAnim) {
		float fraction = valueAnim.getAnimatedFraction();
		// Requires valueAnim to be a key of owner.animators, which startAnimators adds before
		// starting and onAnimationEnd removes only at the end.
		AnimatorHolder animatorHolder = owner.animators.get(valueAnim);
		// 0x1ff is FLAG_ALL of ViewPropertyAnimatorImpl
		if ((animatorHolder.flags & 0x1ff) != 0) {
			View view = owner.viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
		ArrayList<PropertyOp> ops = animatorHolder.ops;
		if (ops != null) {
			int count = ops.size();
			for (int i = 0; i < count; ++i) {
				PropertyOp op = ops.get(i);
				// Linear in fraction: startValue 0.2 with delta 0.6 at fraction 0.5 gives 0.5.
				float value = op.startValue + op.delta * fraction;
				owner.setValue(op.property, value);
			}
		}

		// invalidate regardless of whether anything changed.
		View view = owner.viewRef.get();
		if (view != null) {
			view.invalidate();
		}
	}
}
