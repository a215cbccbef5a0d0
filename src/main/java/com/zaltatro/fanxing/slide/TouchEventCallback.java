package com.zaltatro.fanxing.slide;

import android.view.MotionEvent;

/** Takes the touches that reach a swipe-back screen's content. */
public interface TouchEventCallback {

    void onTouchEventCallBack(MotionEvent event);
}
