package com.zaltatro.fanxing.liveroom.activity.outlinemv;

/** Posted to pause (isOff) or resume the room MV player. */
public class OutlinemvPauseEvent {

    public boolean isOff;

    public OutlinemvPauseEvent(boolean isOff) {
        this.isOff = isOff;
    }
}
