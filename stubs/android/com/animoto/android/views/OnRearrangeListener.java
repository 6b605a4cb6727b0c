/*
 * Stand-in for OnRearrangeListener of the GitHub-only DraggableGridView widget
 * (com.animoto.android.views): told when a drag moved the child at oldIndex to newIndex.
 */
package com.animoto.android.views;

public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
