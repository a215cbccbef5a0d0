package com.zaltatro.fanxing.liveroom.activity.outlinemv;

/** Posted to allow or stop closing the room by a swipe. */
public class LiveroomActivitySwipeEvent {

    public final boolean isSwipe;

    public LiveroomActivitySwipeEvent(boolean isSwipe) {
        this.isSwipe = isSwipe;
    }
}
