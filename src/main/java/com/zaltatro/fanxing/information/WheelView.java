package com.zaltatro.fanxing.information;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the rows around the current item, the current one in the middle; a drag
 * up or down turns it one row per row height.
 */
public class WheelView extends LinearLayout {

    private TextListAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastY;
    private boolean scrolling;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(TextListAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        layoutRows();
    }

    public TextListAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        layoutRows();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            layoutRows();
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changedListeners)) {
                l.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    /** Sets whether the wheel counts as scrolling (a selection made in code ends a scroll). */
    public void setScrollingEnabled(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Draws the rows again (after the adapter's texts changed); the rows are always made anew. */
    public void invalidateWheel(boolean clearCaches) {
        layoutRows();
    }

    private void layoutRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            int index = cyclic && count > 0 ? ((i % count) + count) % count : i;
            View row = index >= 0 && index < count ? adapter.getView(index, null, this) : new View(getContext());
            row.setAlpha(index == currentItem ? 1f : 0.5f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolling = true;
                for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= rowHeight) {
                    int rows = (int) (dy / rowHeight);
                    setCurrentItem(currentItem - rows);
                    lastY += rows * rowHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
