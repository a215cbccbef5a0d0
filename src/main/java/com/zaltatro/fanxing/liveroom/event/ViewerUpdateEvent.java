package com.zaltatro.fanxing.liveroom.event;

/** Posted when the room's viewer counts change: all viewers and the signed-in ones. */
public class ViewerUpdateEvent {

    public final int total;
    public final int login;

    public ViewerUpdateEvent(int total, int login) {
        this.total = total;
        this.login = login;
    }
}
