package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** A horizontal scroller that tells when it is dragged, flings, and comes to rest. */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollState {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollState scrollState);
    }

    private static final int IDLE_CHECK_MS = 50;

    private OnScrollStateChangedListener listener;
    private ScrollState state = ScrollState.IDLE;
    private int lastScrollX = -1;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                setState(ScrollState.IDLE);
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(idleCheck);
                setState(ScrollState.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setState(ScrollState.FLING);
                lastScrollX = -1;
                post(idleCheck);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(ScrollState newState) {
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onScrollStateChanged(newState);
            }
        }
    }
}
