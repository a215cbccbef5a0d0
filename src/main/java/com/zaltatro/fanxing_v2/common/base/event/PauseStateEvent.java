package com.zaltatro.fanxing_v2.common.base.event;

/** The room went to the background (paused) or came back. */
public class PauseStateEvent {
    private final boolean paused;

    public PauseStateEvent(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
