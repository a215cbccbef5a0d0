package com.zaltatro.fanxing.liveroom.activity.outlinemv;

/** Posted to close the live room. */
public class LiveroomActivityFinishEvent {
}
