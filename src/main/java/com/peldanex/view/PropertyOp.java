package com.peldanex.view;

/**
 * One property change of a group: the value at the request and the change to apply over the
 * animation.
 */
class PropertyOp {

	final int property;
	final float startValue;
	final float delta;

	PropertyOp(int property, float startValue, float delta) {
		this.property = property;
		this.startValue = startValue;
		this.delta = delta;
	}
}
