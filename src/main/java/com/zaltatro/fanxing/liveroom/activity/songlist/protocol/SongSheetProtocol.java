/*
 * Requests one page of a song sheet: requestSongSheet enables the cache and login, sets the sheet
 * id, the page, a fixed page size of 20, the app id and pid as the user's kugou id, then sends the
 * request with the caller's callback c.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class SongSheetProtocol extends BaseProtocol {
    private static final ConfigKey songSheetConfigKey = ConfigKeys.SONG_SHEET;
    /**
     * Read once when the class is initialized, so a later change to the configured URL is not
     * picked up by this class.
     */
    private static final String songSheetUrl = ConfigManager.getInstance().getString(songSheetConfigKey);

    public SongSheetProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void requestSongSheet(long songSheetId, int page, JsonCallback c) {
        setUseCache(true);
        setNeedLogin(true);
        putParam("songSheetId", songSheetId);
        putParam("page", page);
        putParam("pagesize", 20);
        putParam("appId", ConfigManager.getInstance().getInt(com.zaltatro.common.config.ConfigKeys.APP_ID));
        putParam("pid", GlobalUser.getKugouId());
        super.request(songSheetConfigKey, songSheetUrl, c);
    }
}
