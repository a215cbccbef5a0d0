/*
 * Asks the server for one page of a singer's reserved song list and passes the parsed
 * SPresetedSongList, or the error code and message, to the caller's ResultCallback. Parameters are
 * staged with putParam and then sent in one request whose address comes from ConfigManager.
 */
package com.zaltatro.fanxing.pro.imp.song;

import android.content.Context;

import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取已预约歌曲列表协议实现类
 * 
 */
public class PresetedSongProtocol extends BaseProtocol {

    public PresetedSongProtocol(Context context) {
        super(context);
    }

    /**
     * 获取已预约歌曲列表接口
     * 
     * @param userId
     *            歌手ID
     */
    public void requestPresetedSongList(int userId, int page, int pageSize,
            final ResultCallback<SPresetedSongList> callback) {
        // 歌手ID
        putParam("userId", userId);
        // Page and page size go out as given, with no range check here.
        putParam("page", page);
        putParam("pageSize", pageSize);
        // The same config key both tags the request and looks up its address in ConfigManager.
        super.sendRequest(ConfigKeys.PRESETED_SONG_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.PRESETED_SONG_LIST),
                new JsonCallback<SPresetedSongList>(SPresetedSongList.class) {

                    @Override
                    public void onSuccess(SPresetedSongList object, long times) {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    // Only code and message reach the caller; the ProtocolError type is not passed
                    // on.
                    public void onFail(int errorCode, String msg, ProtocolError errType) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }
}
