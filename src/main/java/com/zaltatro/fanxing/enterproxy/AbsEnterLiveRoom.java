package com.zaltatro.fanxing.enterproxy;

import android.content.Context;

import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

/** The room entries' common part: the context, the room to enter and where the user came from. */
abstract class AbsEnterLiveRoom implements IEnterRoom {

    private final Context context;
    private final RoomInfo roomInfo;
    private final Source source;

    AbsEnterLiveRoom(Context context, RoomInfo roomInfo, Source source) {
        this.context = context;
        this.roomInfo = roomInfo;
        this.source = source;
    }

    @Override
    public boolean enter() {
        return context != null && roomInfo != null;
    }

    public Context getContext() {
        return context;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public Source getSource() {
        return source;
    }
}
