package com.zaltatro.fanxing.event;

/** Posted to close the live room. */
public class FxCloseLiveRoomEvent {
}
