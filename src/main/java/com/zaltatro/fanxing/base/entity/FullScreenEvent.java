package com.zaltatro.fanxing.base.entity;

/** Posted when the room's video goes to or leaves full screen. */
public class FullScreenEvent {

    private final boolean fullScreen;

    public FullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
