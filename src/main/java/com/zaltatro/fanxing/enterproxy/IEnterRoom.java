package com.zaltatro.fanxing.enterproxy;

/** A way into a live room, chosen by {@link EnterRoomFactory}. */
public interface IEnterRoom {

    /** Opens the room; true when the stand-alone live app opened it (callers then skip their own entry reports). */
    boolean enter();
}
