/*
 * Event carrying a state code in mState; the class defines BEGIN as 0 and SUCCESS as 1.
 */
package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GetRandomRoomEvent implements BaseEvent {
    public final static int BEGIN = 0;
    public final static int SUCCESS = 1;

    public int mState;

    public GetRandomRoomEvent(int state) {
        mState = state;
    }

}
