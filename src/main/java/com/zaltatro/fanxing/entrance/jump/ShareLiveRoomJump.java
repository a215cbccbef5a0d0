/*
 * Enters a live room from a share link of type "0". parseParams stores the roomid value from the
 * parameter map, and execute later reads that field, so parseParams must run first.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeMatchHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import java.util.Map;

/**
 * 分享进入直播间 type=0
 */
public class ShareLiveRoomJump extends TypeMatchHandler {
    private String roomId;

    public ShareLiveRoomJump() {
        super("0");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            roomId = params.get("roomid");
        } catch (Exception e) {
            roomId = "";
        }
    }

    @Override
    protected void execute(Context context) {
        // A missing roomid leaves roomId null or empty, and nothing happens. Otherwise
        // LiveRoomFilter gets the id with type 0.
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomFilter.enterLiveRoom(context, roomId, Integer.valueOf(0));
        }
    }

}
