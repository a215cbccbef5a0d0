package com.zaltatro.fanxing.liveroom.mode;

/** A display mode of the live room (the room reports none: its getCurrentMode answers null). */
public interface LiveRoomMode {
}
