/*
 * An image view that keeps reporting its own view id to a listener while it is held down, and
 * reports once more when the touch ends. onTouchEvent schedules pressRunnable on ACTION_DOWN. The
 * runnable calls onPressed and reposts itself every triggerInterval milliseconds, 80 unless
 * changed. ACTION_UP or ACTION_CANCEL removes it and calls onReleased, and detaching from the
 * window also removes it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.widget.ImageViewCompat;

public class FxLongPressTriggerImg extends ImageViewCompat {
    private LongPressListener trigger;
    private int triggerInterval;

    public FxLongPressTriggerImg(Context context) {
        this(context, null);
    }

    public FxLongPressTriggerImg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxLongPressTriggerImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Milliseconds, used both for the wait before the first onPressed and for the gap between
        // repeats.
        triggerInterval = 80;
    }

    public void setTrigger(LongPressListener trigger) {
        this.trigger = trigger;
    }

    public void setTriggerInterval(int triggerInterval) {
        this.triggerInterval = triggerInterval;
    }

    // Fires the press callback repeatedly while the view is held down
    Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            if (trigger != null) {
                trigger.onPressed(getId());
                // Reposts only while a listener is set, so clearing the listener ends the loop
                // after the current call.
                postDelayed(this, triggerInterval);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch shorter than triggerInterval is removed before it runs, so it produces
                // only onReleased and no onPressed.
                postDelayed(pressRunnable, triggerInterval);
                // Claims the gesture while a listener is set so the matching up or cancel arrives.
                return super.onTouchEvent(event) || trigger != null;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Removed before onReleased is called, so no further onPressed can follow the
                // release.
                removeCallbacks(pressRunnable);
                if (trigger != null) {
                    trigger.onReleased(getId());
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public interface LongPressListener {

        void onPressed(int id);

        void onReleased(int id);
    }
}
