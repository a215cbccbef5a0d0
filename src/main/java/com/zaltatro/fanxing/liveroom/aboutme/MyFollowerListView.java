/*
 * A ListView that passes each touch event it gets in onTouchEvent to an optional
 * TouchEventCallback, then handles it as a normal ListView.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zaltatro.fanxing.slide.TouchEventCallback;

public class MyFollowerListView extends ListView {
    private TouchEventCallback touchCallback;

    public MyFollowerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFollowerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The callback only observes the event; the return value still comes from ListView, and
        // with no callback set the view acts as a plain ListView.
        if (touchCallback != null) {
            touchCallback.onTouchEventCallBack(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setTouchEventCallBack(TouchEventCallback callback) {
        touchCallback = callback;
    }

}
