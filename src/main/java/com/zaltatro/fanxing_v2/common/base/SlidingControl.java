package com.zaltatro.fanxing_v2.common.base;

/** A screen whose swipe-to-close the video players turn on and off (with their full screen). */
public interface SlidingControl {

    void setFullScreen(boolean enableSliding);
}
