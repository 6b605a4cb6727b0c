/*
 * Stand-in for DraggableGridView of the GitHub-only widget library (com.animoto.android.views), a
 * small working replacement: a ViewGroup (from XML) that lays its children out in square cells,
 * as many columns as fit CELL_DP-wide cells in its width. A tap on a child calls the
 * OnItemClickListener (parent null, position = child index); a long press on a child picks it up,
 * it follows the finger while the others make room, and lifting the finger moves it to the cell
 * under the finger, reorders the children and calls onRearrange(old, new). moveChild(old, new)
 * does what a finished drag does (tests may call it instead of sending touch events).
 */
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class DraggableGridView extends ViewGroup {
    private static final int CELL_DP = 100;
    private static final int PADDING_DP = 4;

    private OnRearrangeListener onRearrangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    private int columns = 1;
    private int cellSize;
    private final int padding;
    private final int touchSlop;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int touchedIndex = -1;
    private boolean moved;
    private int draggedIndex = -1;
    private int targetIndex = -1;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (touchedIndex != -1 && !moved) {
                draggedIndex = touchedIndex;
                targetIndex = touchedIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                requestLayout();
            }
        }
    };

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        padding = Math.round(PADDING_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        this.onRearrangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Moves the child at oldIndex to newIndex, as a finished drag does, and tells the listener. */
    public void moveChild(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        View child = getChildAt(oldIndex);
        removeViewAt(oldIndex);
        addView(child, newIndex);
        if (onRearrangeListener != null) {
            onRearrangeListener.onRearrange(oldIndex, newIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int minCell = Math.round(CELL_DP * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = minCell * 3;
        }
        columns = Math.max(1, width / minCell);
        cellSize = width / columns;
        int rows = (getChildCount() + columns - 1) / columns;
        int inner = MeasureSpec.makeMeasureSpec(Math.max(0, cellSize - 2 * padding), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(inner, inner);
        }
        setMeasuredDimension(width, resolveSize(rows * cellSize, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left;
            int top;
            if (i == draggedIndex) {
                // The picked-up child follows the finger.
                left = Math.round(lastX) - cellSize / 2 + padding;
                top = Math.round(lastY) - cellSize / 2 + padding;
            } else {
                int slot = slotOf(i);
                left = (slot % columns) * cellSize + padding;
                top = (slot / columns) * cellSize + padding;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** The cell a child shows in: while dragging, the others make room at the target cell. */
    private int slotOf(int index) {
        if (draggedIndex == -1) {
            return index;
        }
        if (draggedIndex < targetIndex && index > draggedIndex && index <= targetIndex) {
            return index - 1;
        }
        if (targetIndex < draggedIndex && index >= targetIndex && index < draggedIndex) {
            return index + 1;
        }
        return index;
    }

    /** The cell under a point, or -1 outside the cells. */
    private int cellAt(float x, float y) {
        if (cellSize == 0 || x < 0 || y < 0 || x >= columns * cellSize) {
            return -1;
        }
        int cell = ((int) y / cellSize) * columns + (int) x / cellSize;
        return cell < getChildCount() ? cell : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                moved = false;
                touchedIndex = cellAt(lastX, lastY);
                if (touchedIndex != -1) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedIndex != -1) {
                    int cell = cellAt(lastX, lastY);
                    if (cell != -1) {
                        targetIndex = cell;
                    }
                    requestLayout();
                } else if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(startDrag);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startDrag);
                if (draggedIndex != -1) {
                    int from = draggedIndex;
                    int to = targetIndex;
                    draggedIndex = -1;
                    targetIndex = -1;
                    moveChild(from, to);
                    requestLayout();
                } else if (!moved && touchedIndex != -1 && onItemClickListener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    onItemClickListener.onItemClick(null, getChildAt(touchedIndex), touchedIndex, touchedIndex);
                }
                touchedIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                draggedIndex = -1;
                targetIndex = -1;
                touchedIndex = -1;
                requestLayout();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
