package com.zaltatro.android.app.draglistview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows the user reorders: a long press on a row (when dragging is on) picks it up,
 * moving the finger moves it over the rows (the list scrolls when the finger nears its top or
 * bottom edge), and lifting drops it there. Positions are the adapter's, without the headers.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    /** How fast the list scrolls, in pixels a millisecond, with the finger w (0 to 1) into an edge region. */
    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    public interface DragActionListener {
        void onLongPress(int position);

        void onDragFinished();
    }

    private DropListener dropListener;
    private DragListener dragListener;
    private DragScrollProfile scrollProfile;
    private DragActionListener actionListener;
    private boolean dragEnabled;
    private int dragTop;
    private boolean dragging;
    private int dragFrom;
    private int dragTo;
    private long lastMoveTime;
    private final GestureDetector longPressDetector;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        scrollProfile = profile;
    }

    public void setDragActionListener(DragActionListener listener) {
        actionListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Where the rows begin (below what covers the list's top), for the upper scroll region. */
    public void setDragTop(int top) {
        dragTop = top;
    }

    private int toSongPosition(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || getAdapter() == null) {
            return INVALID_POSITION;
        }
        position -= getHeaderViewsCount();
        int songs = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return position >= 0 && position < songs ? position : INVALID_POSITION;
    }

    private void startDrag(int x, int y) {
        int position = toSongPosition(x, y);
        if (!dragEnabled || position == INVALID_POSITION) {
            return;
        }
        dragging = true;
        dragFrom = dragTo = position;
        lastMoveTime = SystemClock.uptimeMillis();
        if (actionListener != null) {
            actionListener.onLongPress(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            longPressDetector.onTouchEvent(ev);
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                    dropListener.drop(dragFrom, dragTo);
                }
                if (actionListener != null) {
                    actionListener.onDragFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(int x, int y) {
        int position = toSongPosition(x, y);
        if (position != INVALID_POSITION && position != dragTo) {
            if (dragListener != null) {
                dragListener.drag(dragTo, position);
            }
            dragTo = position;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastMoveTime;
        lastMoveTime = now;
        int region = Math.max(1, (getHeight() - dragTop) / 4);
        float w = 0;
        int direction = 0;
        if (y < dragTop + region) {
            w = (dragTop + region - y) / (float) region;
            direction = -1;
        } else if (y > getHeight() - region) {
            w = (y - (getHeight() - region)) / (float) region;
            direction = 1;
        }
        if (direction != 0 && scrollProfile != null) {
            float distance = scrollProfile.getSpeed(Math.min(1f, w), elapsed) * elapsed;
            smoothScrollBy(direction * (int) Math.min(distance, getHeight()), 0);
        }
    }
}
