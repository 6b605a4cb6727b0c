/*
 * Animates properties of one View by collecting requested changes as PropertyOps and running them
 * together on one ValueAnimator2. Each animateTo or animateBy call records the current value and a
 * delta in pendingOps and reposts animationRunner on the view. startAnimators moves all pending
 * ops into a new animator keyed in animators, and ListenerProxy applies them on each frame through
 * setValue. The view is held weakly, so after it is collected no runner is posted and nothing is
 * invalidated.
 */
package com.peldanex.view;

import android.view.View;
import android.view.animation.Interpolator;

import com.peldanex.animation.Animator2;
import com.peldanex.animation.AnimatorListener;
import com.peldanex.animation.ValueAnimator2;
import com.peldanex.view.wrapper.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class ViewPropertyAnimatorImpl extends PropertyAnimatorBase {
	private static final int FLAG_NONE = 0;
	/**
	 * Each property owns one bit. The same value serves as the property id in getValue and
	 * setValue and as a bit in a holder's mask.
	 */
	private static final int FLAG_TRANSLATION_X = 1 << 0;
	private static final int FLAG_TRANSLATION_Y = 1 << 1;
	private static final int FLAG_SCALE_X = 1 << 2;
	private static final int FLAG_SCALE_Y = 1 << 3;
	private static final int FLAG_ROTATION = 1 << 4;
	private static final int FLAG_ROTATION_X = 1 << 5;
	private static final int FLAG_ROTATION_Y = 1 << 6;
	private static final int FLAG_ALPHA = 1 << 7;

	private static final int FLAG_X = 1 << 8;
	private static final int FLAG_Y = 1 << 9;

	/**
	 * Equals 0x1FF, the value ListenerProxy tests against. It includes FLAG_X but not FLAG_Y, so a
	 * Y-only animator skips ListenerProxy's first invalidate but still gets the final one.
	 */
	private static final int FLAG_ALL = FLAG_TRANSLATION_X | FLAG_TRANSLATION_Y | FLAG_SCALE_X | FLAG_SCALE_Y | FLAG_ROTATION
			| FLAG_ROTATION_X | FLAG_ROTATION_Y | FLAG_ALPHA | FLAG_X;

	/**
	 * Each has* flag records whether its setter was called, so startAnimators overrides the
	 * animator's defaults only for values set explicitly.
	 */
	private boolean hasDuration = false;
	private long duration;
	private long startDelay = 0;
	private boolean hasStartDelay = false;
	private Interpolator interpolator;
	private boolean hasInterpolator = false;
	AnimatorListener listener = null;// listener the animation events are forwarded to.

	private final ViewWrapper viewWrapper;
	final WeakReference<View> viewRef;

	/**
	 * A single proxy serves as both update and lifecycle listener for all animators this instance
	 * starts.
	 */
	private ListenerProxy listenerProxy = new ListenerProxy(this);

	ArrayList<PropertyOp> pendingOps = new ArrayList<PropertyOp>();
	private Runnable animationRunner = new AnimationRunner(this);
	/**
	 * Maps each running animator to the mask and ops it drives; startAnimators adds entries and
	 * ListenerProxy.onAnimationEnd removes them.
	 */
	HashMap<Animator2, AnimatorHolder> animators = new HashMap<Animator2, AnimatorHolder>();

	ViewPropertyAnimatorImpl(View view) {
		viewRef = new WeakReference<View>(view);
		viewWrapper = ViewWrapper.wrap(view);
	}

	/**
	 * Without an explicit duration, a fresh ValueAnimator2 is created only to report its default.
	 */
	@Override
	public long getDuration() {
		return hasDuration ? duration : new ValueAnimator2().getDuration();
	}

	@Override
	public long getStartDelay() {
		return hasStartDelay ? startDelay : 0;
	}

	/**
	 * Constants outside the ten flags, including FLAG_NONE, read as 0.
	 */
	private float getValue(int propertyConstant) {
		switch (propertyConstant) {
			case FLAG_TRANSLATION_X:
				return viewWrapper.getTranslationX();
			case FLAG_TRANSLATION_Y:
				return viewWrapper.getTranslationY();
			case FLAG_SCALE_X:
				return viewWrapper.getScaleX();
			case FLAG_SCALE_Y:
				return viewWrapper.getScaleY();
			case FLAG_ROTATION:
				return viewWrapper.getRotation();
			case FLAG_ROTATION_X:
				return viewWrapper.getRotationX();
			case FLAG_ROTATION_Y:
				return viewWrapper.getRotationY();
			case FLAG_ALPHA:
				return viewWrapper.getAlpha();
			case FLAG_X:
				return viewWrapper.getX();
			case FLAG_Y:
				return viewWrapper.getY();
		}
		return 0;
	}

	@Override
	public PropertyAnimatorBase setListener(final AnimatorListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public PropertyAnimatorBase setDuration(long duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Animators cannot have negative duration: " +
					duration);
		}
		hasDuration = true;
		this.duration = duration;
		return this;
	}

	@Override
	public PropertyAnimatorBase setInterpolator(Interpolator interpolator) {
		hasInterpolator = true;
		this.interpolator = interpolator;
		return this;
	}

	@Override
	public PropertyAnimatorBase setStartDelay(long startDelay) {
		if (startDelay < 0) {
			throw new IllegalArgumentException("Animators cannot have negative duration: " +
					startDelay);
		}
		hasStartDelay = true;
		this.startDelay = startDelay;
		return this;
	}

	/**
	 * Shared animation which is seeded with the necessary view property information and
	 * animates on that view.
	 */
	private void animateBy(int constantName, float byValue) {
		// byValue is used as the delta directly: alpha 0.4 with alphaBy(0.3) ends at 0.7.
		float fromValue = getValue(constantName);
		enqueueAnimation(constantName, fromValue, byValue);
	}

	/**
	 * Shared animation which is seeded with the necessary view property information and
	 * animates on that view.
	 */
	private void animateTo(int constantName, float toValue) {
		// Rotation 30 with rotation(90) records start 30 and delta 60.
		float fromValue = getValue(constantName);
		float deltaValue = toValue - fromValue;
		enqueueAnimation(constantName, fromValue, deltaValue);
	}

	/**
	 * Cancels at most the first running animator, in map order, whose holder affects this property
	 * and whose flags equal 0.
	 */
	private void enqueueAnimation(int propertyConstantName, float fromValue, float deltaValue) {
		Animator2 animatorToCancel = null;
		if (animators.size() > 0) {
			Iterator<Animator2> animatorIterator = animators.keySet().iterator();
			while (animatorIterator.hasNext()) {
				Animator2 runningAnim = animatorIterator.next();
				AnimatorHolder animatorInfo = animators.get(runningAnim);
				if (animatorInfo.affects(propertyConstantName) && animatorInfo.flags == 0) {
					animatorToCancel = runningAnim;
					break;
				}
			}
		}
		if (animatorToCancel!=null) {
			// Cancelling happens after the loop has ended, so any change cancel makes to animators
			// cannot disturb the iterator.
			animatorToCancel.cancel();
		}
		PropertyOp op;
		op = new PropertyOp(propertyConstantName, fromValue, deltaValue);
		pendingOps.add(op);

		View v = viewRef.get();
		if (v != null) {
			// Removing before posting leaves at most one pending post, however many properties are
			// requested before the queue runs.
			v.removeCallbacks(animationRunner);
			v.post(animationRunner);
		}
	}

	@Override
	public PropertyAnimatorBase alphaBy(float value) {
		animateBy(FLAG_ALPHA, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase alpha(float value) {
		animateTo(FLAG_ALPHA, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase xBy(float value) {
		animateBy(FLAG_X, value);
		return this;
	}

	/**
	 * Constants outside the ten flags are ignored.
	 */
	final void setValue(int propertyConstantName, float value) {
		switch (propertyConstantName) {
			case FLAG_TRANSLATION_X:
				viewWrapper.setTranslationX(value);
				break;
			case FLAG_TRANSLATION_Y:
				viewWrapper.setTranslationY(value);
				break;
			case FLAG_SCALE_X:
				viewWrapper.setScaleX(value);
				break;
			case FLAG_SCALE_Y:
				viewWrapper.setScaleY(value);
				break;
			case FLAG_ROTATION:
				viewWrapper.setRotation(value);
				break;
			case FLAG_ROTATION_X:
				viewWrapper.setRotationX(value);
				break;
			case FLAG_ROTATION_Y:
				viewWrapper.setRotationY(value);
				break;
			case FLAG_ALPHA:
				viewWrapper.setAlpha(value);
				break;
			case FLAG_X:
				viewWrapper.setX(value);
				break;
			case FLAG_Y:
				viewWrapper.setY(value);
				break;
		}
	}

	@Override
	public PropertyAnimatorBase x(float value) {
		animateTo(FLAG_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase yBy(float value) {
		animateBy(FLAG_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase y(float value) {
		animateTo(FLAG_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotationBy(float value) {
		animateBy(FLAG_ROTATION, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotation(float value) {
		animateTo(FLAG_ROTATION, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotationXBy(float value) {
		animateBy(FLAG_ROTATION_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotationX(float value) {
		animateTo(FLAG_ROTATION_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotationYBy(float value) {
		animateBy(FLAG_ROTATION_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase rotationY(float value) {
		animateTo(FLAG_ROTATION_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase translationXBy(float value) {
		animateBy(FLAG_TRANSLATION_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase translationX(float value) {
		animateTo(FLAG_TRANSLATION_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase translationYBy(float value) {
		animateBy(FLAG_TRANSLATION_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase translationY(float value) {
		animateTo(FLAG_TRANSLATION_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase scaleXBy(float value) {
		animateBy(FLAG_SCALE_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase scaleX(float value) {
		animateTo(FLAG_SCALE_X, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase scaleYBy(float value) {
		animateBy(FLAG_SCALE_Y, value);
		return this;
	}

	@Override
	public PropertyAnimatorBase scaleY(float value) {
		animateTo(FLAG_SCALE_Y, value);
		return this;
	}

	final void startAnimators(){
		// The animator only drives the fraction; actual values come from each op's start and
		// delta.
		ValueAnimator2 ani = ValueAnimator2.ofFloat(1.0f);
		// The clone gives the new animator its own list, so clearing pendingOps does not empty the
		// ops it applies.
		ArrayList<PropertyOp> ops = (ArrayList<PropertyOp>) pendingOps.clone();
		pendingOps.clear();
		int propertyMask = FLAG_NONE;
		int propertyCount = ops.size();
		for (int i = 0; i < propertyCount; ++i) {
			PropertyOp op = ops.get(i);
			// Ops for X and alpha, for example, give 0x100 | 0x80 = 0x180.
			propertyMask |= op.property;
		}
		animators.put(ani, new AnimatorHolder(propertyMask, ops));
		ani.addUpdateListener(listenerProxy);
		ani.addListener(listenerProxy);
		if (hasStartDelay)	ani.setStartDelay(startDelay);
		if (hasDuration)	ani.setDuration(duration);
		if (hasInterpolator)	ani.setInterpolator(this.interpolator);
		ani.start();
	}

	/**
	 * Starts the pending ops at once, without removing an animationRunner already posted on the
	 * view.
	 */
	@Override
	public void start() {
		startAnimators();
	}

	@Override
	public void cancel() {
		//此处需要注意ConcurrentModificationException
		//cancel可能导致 HashMap<Animator2, AnimatorHolder> animators 发生变化.
		//采用 clone 代替 keyset的方法
		if (animators.size() > 0) {
			// Iterate over animations that are running (including start delay animations) and
			// cancel them
			HashMap<Animator2, AnimatorHolder> map = (HashMap<Animator2, AnimatorHolder>) animators.clone();
			Set<Animator2> animatorSet = map.keySet();
			for (Animator2 runningAnim : animatorSet) {
				runningAnim.cancel();
			}
		}
		// Dropping pending ops and removing the posted runner means nothing queued before cancel
		// starts afterward; the listener is left as it is.
		pendingOps.clear();

		View v = viewRef.get();
		if (v != null) {
			v.removeCallbacks(animationRunner);
		}
	}

}
