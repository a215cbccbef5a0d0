/*
 * Handles a shared link that opens a live room: it passes key "1" to EntranceHandler, reads the
 * roomid parameter, and enters the room only when an id was given.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handlers.EntranceHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import java.util.Map;

/**
 * 分享跳入APP内的直播间页面
 */
public class ShareEnterLiveRoom extends EntranceHandler {

    private String roomId;

    public ShareEnterLiveRoom() {
        super("1");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            roomId = params.get("roomid");
        } catch (Exception e) {
            roomId = null;  //room id非法
        }
    }

    @Override
    protected void enter(Context context) {
        // A missing roomid leaves null, and an empty one is treated the same, so nothing opens.
        if(!TextUtils.isEmpty(roomId))
            LiveRoomFilter.enterLiveRoom(context, roomId, 1);
    }
}
