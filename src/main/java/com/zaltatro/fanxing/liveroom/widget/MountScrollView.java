package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** The row of mounts (cars) in the audience list: it lets a listener see the touches it gets. */
public class MountScrollView extends HorizontalScrollView {

    public interface OnDispatchMotionEventListener {
        void onMotionEvent(MotionEvent ev);
    }

    private OnDispatchMotionEventListener listener;

    public MountScrollView(Context context) {
        super(context);
    }

    public MountScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchMotionEventListener(OnDispatchMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onMotionEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
