/*
 * Image view that, while a finger is held on it, calls the listener's onTick with the view's id
 * every triggerInterval milliseconds, and calls onRelease when the touch ends or is cancelled. The
 * repeat is a Runnable that reposts itself on the view's message queue. It starts on ACTION_DOWN
 * and is removed on ACTION_UP, ACTION_CANCEL and detach, so ticks stop with the gesture or when
 * the view leaves the window.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.widget.ImageViewCompat;

public class FxLongPressTriggerImg extends ImageViewCompat {

    private TriggerListener trigger;
    
    private int triggerInterval;
    
    /**
     * Reposts itself after each tick, so it keeps firing until removed; if the listener is null
     * when it runs, the chain ends without reposting.
     */
    Runnable triggerRunnable = new Runnable() {
        @Override
        public void run() {
            if (trigger != null) {
                trigger.onTick(getId());
                postDelayed(this, triggerInterval);
            }
        }
    };
    
    public FxLongPressTriggerImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }
    
    public FxLongPressTriggerImg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void initDefaults() {
        // Milliseconds between ticks, and also the delay before the first tick after the press.
        triggerInterval = 80;
    }
    
    public void setTrigger(TriggerListener trigger) {
        this.trigger = trigger;
    }
    
    public void setTriggerInterval(int triggerInterval) {
        this.triggerInterval = triggerInterval;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(triggerRunnable);
        super.onDetachedFromWindow();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first tick comes one interval after the press, not at once; with the default
                // 80 the listener is called at about 80 ms, 160 ms, and so on.
                postDelayed(triggerRunnable, triggerInterval);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(triggerRunnable);
                if (trigger != null) {
                    trigger.onRelease(getId());
                }
                break;
            default:
                break;
        }
        
        return super.onTouchEvent(event);
    }


    public interface TriggerListener {
        void onTick(int resId);

        void onRelease(int resId);
    }

}
