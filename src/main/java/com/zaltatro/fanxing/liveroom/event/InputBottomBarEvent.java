package com.zaltatro.fanxing.liveroom.event;

/** Posted when the room's input bar shows or hides (a View visibility). */
public class InputBottomBarEvent {

    public final int visibility;

    public InputBottomBarEvent(int visibility) {
        this.visibility = visibility;
    }
}
