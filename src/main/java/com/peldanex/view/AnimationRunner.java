package com.peldanex.view;

/**
 * Posted to the view by ViewPropertyAnimatorImpl: starts the ops queued until it runs as one group.
 */
class AnimationRunner implements Runnable {

	private final ViewPropertyAnimatorImpl impl;

	AnimationRunner(ViewPropertyAnimatorImpl impl) {
		this.impl = impl;
	}

	@Override
	public void run() {
		impl.startAnimators();
	}
}
