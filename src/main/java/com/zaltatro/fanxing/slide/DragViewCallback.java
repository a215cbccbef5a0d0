package com.zaltatro.fanxing.slide;

import android.view.MotionEvent;

/** A view that drags sideways itself: true when a touch falls on it, so the screen leaves it. */
public interface DragViewCallback {

    boolean onDragViewTouchEvent(MotionEvent event);
}
