package com.peldanex.view;

import java.util.ArrayList;

/**
 * A running group: the mask of the properties it animates and their ops.
 */
class AnimatorHolder {

	int flags;
	final ArrayList<PropertyOp> ops;

	AnimatorHolder(int flags, ArrayList<PropertyOp> ops) {
		this.flags = flags;
		this.ops = ops;
	}

	/**
	 * Whether this group animates the property. If it does, a newer request takes the property
	 * over: its ops and its bit leave this group, so a group whose flags come to 0 animates
	 * nothing more and ViewPropertyAnimatorImpl cancels it.
	 */
	boolean affects(int property) {
		if ((flags & property) == 0 || ops == null) {
			return false;
		}
		for (int i = ops.size() - 1; i >= 0; --i) {
			if (ops.get(i).property == property) {
				ops.remove(i);
			}
		}
		flags &= ~property;
		return true;
	}
}
