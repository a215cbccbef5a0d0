/*
 * Enters a live room for id 1002 by handing the inherited extraParams string unchanged to
 * LiveRoomActivity.enterLiveRoom.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeIdHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;

/**
 * 进入直播间 1002
 */
public class LiveRoomJump extends TypeIdHandler {

    public LiveRoomJump() {
        super(1002);
    }

    @Override
    protected void execute(Context context) {
        // A null or empty extraParams skips the launch, and nothing else about the string is
        // checked here. NEW_TASK is passed because context need not be an Activity.
        if (!TextUtils.isEmpty(extraParams)) {
            LiveRoomActivity.enterLiveRoom(context, extraParams, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

}
