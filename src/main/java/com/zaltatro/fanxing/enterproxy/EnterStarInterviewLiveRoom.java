package com.zaltatro.fanxing.enterproxy;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;

/** Enters a star-interview room: its room screen, with the room id. */
class EnterStarInterviewLiveRoom extends AbsEnterLiveRoom {

    EnterStarInterviewLiveRoom(Context context, RoomInfo roomInfo, Source source) {
        super(context, roomInfo, source);
    }

    @Override
    public boolean enter() {
        if (!super.enter()) {
            return false;
        }
        Intent intent = new Intent(getContext(), StarInterviewLiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", String.valueOf(getRoomInfo().roomId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return false;
    }
}
