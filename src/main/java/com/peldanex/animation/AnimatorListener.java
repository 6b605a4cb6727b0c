package com.peldanex.animation;

/**
 * Hears the life events of an Animator2.
 */
public interface AnimatorListener {

	void onAnimationStart(Animator2 animation);

	void onAnimationEnd(Animator2 animation);

	void onAnimationCancel(Animator2 animation);

	void onAnimationRepeat(Animator2 animation);
}
