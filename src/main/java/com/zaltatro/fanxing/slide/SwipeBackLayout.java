package com.zaltatro.fanxing.slide;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The content frame of a screen that a sideways swipe closes: it hands touches to the screen's
 * touch callback and leaves those on a view that drags sideways itself. The swipe gesture of a
 * phone is the back key here, so the gesture settings are kept for the screen's own checks.
 */
public class SwipeBackLayout extends FrameLayout {

    private boolean enableGesture = true;
    private boolean forceDisable;
    private boolean allAreaCanScroll;
    private double dragVerticalAngle;
    private TouchEventCallback touchEventCallback;
    private DragViewCallback dragViewCallback;
    private Runnable onViewPosChangedListener;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setForceDisable(boolean forceDisable) {
        this.forceDisable = forceDisable;
    }

    public boolean isGestureEnabled() {
        return enableGesture && !forceDisable;
    }

    public void setAllAreaCanScroll(boolean allAreaCanScroll) {
        this.allAreaCanScroll = allAreaCanScroll;
    }

    public void setDragVerticalAngle(double angle) {
        this.dragVerticalAngle = angle;
    }

    public void setTouchEventCallBack(TouchEventCallback callback) {
        this.touchEventCallback = callback;
    }

    public void setDragViewTouchEventCallBack(DragViewCallback callback) {
        this.dragViewCallback = callback;
    }

    public void setOnViewPosChangedListener(Runnable listener) {
        this.onViewPosChangedListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEventCallback != null && (dragViewCallback == null || !dragViewCallback.onDragViewTouchEvent(event))) {
            touchEventCallback.onTouchEventCallBack(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && onViewPosChangedListener != null) {
            onViewPosChangedListener.run();
        }
    }
}
