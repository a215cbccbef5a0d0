package com.zaltatro.fanxing.mobilelive.viewer.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Asks for one page of the songs that a mobile room's star offers. */
public class PresetSongListRequest extends BaseProtocol {

    public PresetSongListRequest(Context context) {
        super(context);
    }

    public void request(long roomId, int page, int pageSize, JsonCallback<?> callback) {
        addParam("roomId", roomId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        request(ConfigKeys.MOBILE_SONG_PRESET_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_SONG_PRESET_LIST), callback);
    }
}
