package com.zaltatro.fanxing.liveroom.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Asks the server in the settings for the games that a live room offers (its games list). */
public class LiveRoomGameProtocol extends BaseProtocol {

    public LiveRoomGameProtocol(Context context) {
        super(context);
    }

    public void requestGames(JsonCallback<?> callback) {
        request(ConfigKeys.LIVE_ROOM_GAME_LIST, ConfigManager.getInstance().getString(ConfigKeys.LIVE_ROOM_GAME_LIST), callback);
    }
}
