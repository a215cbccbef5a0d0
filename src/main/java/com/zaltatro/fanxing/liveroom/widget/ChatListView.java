/*
 * A ListView for the chat room that reports a downward drag. It records the Y of each touch-down
 * and, on release, calls the move-up listener when the finger ends more than MIN_Y pixels lower
 * and the last row is not visible. Every touch event is still passed on to ListView, so normal
 * scrolling is kept.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

/**
 * 聊天室专用的ListView
 */
public class ChatListView extends ListView {

    OnMoveUpListener moveUpListener;
    float downY1;
    static final int MIN_Y = 50;

    public ChatListView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void layoutChildren() {
        // Any exception from ListView's layout pass is printed instead of being propagated.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY1 = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The difference is positive when the finger ends lower than it started, and it
                // must exceed 50 pixels to count.
                if (moveUpListener != null && (ev.getY() - downY1) > MIN_Y) {
                    LogUtil.log("ChatListView", "post move up");
                    // For example, with 20 rows and row 19 visible there is no callback, and an
                    // empty list never triggers one.
                    if(getCount()>0 && getLastVisiblePosition()!=(getCount()-1))
                        moveUpListener.onMoveUp();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    public void setOnMoveUpLisener(OnMoveUpListener moveUpListener) {
        this.moveUpListener = moveUpListener;
    }

    public static interface OnMoveUpListener {
        public void onMoveUp();
    }
}
