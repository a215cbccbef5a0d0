package com.zaltatro.game.widgets.zoomimageview.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of a zoomable image's touch handlers (for 005's ScaleGestureHandler): the
 * handler reads the touches and hands each scale step to its zoomer.
 */
public class ZoomTouchBase {

    /** What a handler zooms: a scale by a factor around a focus point. */
    public interface Zoomer {
        void onScale(float scale, float focusX, float focusY);
    }

    protected final Context context;
    protected Zoomer zoomer;

    public ZoomTouchBase(Context context) {
        this.context = context;
    }

    public void setZoomer(Zoomer zoomer) {
        this.zoomer = zoomer;
    }

    /** Whether a gesture is under way; the base reads none. */
    public boolean isGestureInProgress() {
        return false;
    }

    /** Reads one touch event; true when the handler took it. */
    public boolean handleTouchEvent(MotionEvent ev) {
        return true;
    }
}
