package com.zaltatro.fanxing.liveroom.activity.outlinemv;

/** Posted to hide the room MV player's controls. */
public class OutlinemvControllerHideEvent {
}
