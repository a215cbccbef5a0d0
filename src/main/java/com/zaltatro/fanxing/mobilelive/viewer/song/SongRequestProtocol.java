package com.zaltatro.fanxing.mobilelive.viewer.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** A viewer asks the star of a mobile room to sing a song (paid in star coins; sign-in needed). */
public class SongRequestProtocol extends BaseProtocol {

    public SongRequestProtocol(Context context) {
        super(context);
        setPost(true);
        setSecure(true);
        setNeedLogin(true);
    }

    public void request(long songId, long roomId, long enterRoomId, String songName, String songHash,
            String userLogo, String nickName, String singerName, JsonCallback<String> callback) {
        addParam("songId", songId);
        addParam("roomId", roomId);
        addParam("enterRoomId", enterRoomId);
        addParam("songName", songName);
        addParam("songHash", songHash);
        addParam("userLogo", userLogo);
        addParam("nickName", nickName);
        addParam("singerName", singerName);
        request(ConfigKeys.MOBILE_SONG_REQUEST, ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_SONG_REQUEST),
                callback);
    }
}
