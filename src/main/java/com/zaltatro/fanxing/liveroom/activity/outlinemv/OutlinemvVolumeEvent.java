package com.zaltatro.fanxing.liveroom.activity.outlinemv;

/** Posted to mute (isOff) or unmute the room MV player. */
public class OutlinemvVolumeEvent {

    public boolean isOff;

    public OutlinemvVolumeEvent(boolean isOff) {
        this.isOff = isOff;
    }
}
