package com.zaltatro.fanxing.livehall.bean;

/** Posted after the user followed (1) or unfollowed a singer from a mobile room. */
public class MobileFollowRoomIdEvent {

    public final int actionType;
    public final long roomId;

    public MobileFollowRoomIdEvent(int actionType, long roomId) {
        this.actionType = actionType;
        this.roomId = roomId;
    }
}
