package com.zaltatro.fanxing.base.entity;

/** Tells the room that a followed singer of the given room started a show. */
public class OPlayNotifyEvent {

    public final String roomId;

    public OPlayNotifyEvent(String roomId) {
        this.roomId = roomId;
    }
}
