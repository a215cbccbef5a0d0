/*
 * Enters a live room from a share link of type "1". It follows the same flow as ShareLiveRoomJump
 * but passes 1 to LiveRoomFilter. parseParams fills roomId, which execute reads afterwards.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handler.TypeMatchHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import java.util.Map;

/**
 * 分享进入直播间 type=1
 */
public class ShareLiveRoomTypeJump extends TypeMatchHandler {
    private String roomId;

    public ShareLiveRoomTypeJump() {
        super("1");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            // If params is null, the lookup throws and roomId becomes null. The isEmpty check in
            // execute then skips the launch.
            roomId = params.get("roomid");
        } catch (Exception e) {
            roomId = null;
        }
    }

    @Override
    protected void execute(Context context) {
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomFilter.enterLiveRoom(context, roomId, Integer.valueOf(1));
        }
    }

}
