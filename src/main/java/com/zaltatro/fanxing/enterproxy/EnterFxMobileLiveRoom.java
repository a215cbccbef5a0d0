package com.zaltatro.fanxing.enterproxy;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

/** Enters a phone room in the stand-alone live app (chosen only when that app is installed). */
class EnterFxMobileLiveRoom extends AbsEnterLiveRoom {

    EnterFxMobileLiveRoom(Context context, RoomInfo roomInfo, Source source) {
        super(context, roomInfo, source);
    }

    @Override
    public boolean enter() {
        Intent intent = super.enter() ? FanxingAppHelper.getFanxingLaunchIntent(getContext()) : null;
        if (intent == null) {
            return false;
        }
        intent.putExtra("roomId", getRoomInfo().roomId);
        intent.putExtra("liveStatus", getRoomInfo().getLiveStatus());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return true;
    }
}
