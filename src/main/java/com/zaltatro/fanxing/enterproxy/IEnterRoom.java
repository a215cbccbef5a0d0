package com.zaltatro.fanxing.enterproxy;

/** A way into a live room, chosen by {@link EnterRoomFactory}. */
public interface IEnterRoom {

    /** Opens the room; true when the caller should go on with its own entry. */
    boolean enter();
}
