package com.peldanex.animation;

/**
 * Called on every frame of a running ValueAnimator2.
 */
public interface AnimatorUpdateListener {

	void onAnimationUpdate(ValueAnimator2 animation);
}
