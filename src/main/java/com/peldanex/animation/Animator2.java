package com.peldanex.animation;

/**
 * An animation that can be stopped. Instances are compared by identity (they key the running
 * groups of ViewPropertyAnimatorImpl).
 */
public abstract class Animator2 {

	/**
	 * Stops the animation where it is; listeners hear onAnimationCancel, then onAnimationEnd.
	 */
	public abstract void cancel();
}
