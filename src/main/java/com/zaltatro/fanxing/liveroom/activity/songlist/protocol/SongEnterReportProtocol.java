/*
 * Tells the server that a room's song list was entered, sending unionId, roomId and songListId to
 * the URL configured under ConfigKeys.REPORT_ENTERING. Nothing comes back to the caller: the
 * response callback only writes a debug log on success or failure.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class SongEnterReportProtocol extends BaseProtocol {

    public SongEnterReportProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void reportEntering(int roomId, int songListId) {
        // unionId is the channel string parsed as an int; Integer.parseInt throws
        // NumberFormatException for a non-numeric or null channel, and that exception leaves
        // reportEntering before roomId, songListId or the request are reached.
        putParam("unionId", Integer.parseInt(NetworkUtils.getChannel(mContext)));
        putParam("roomId", roomId);
        putParam("songListId", songListId);
        super.request(ConfigKeys.REPORT_ENTERING, ConfigManager.getInstance().getString(ConfigKeys.REPORT_ENTERING),
                new JsonCallback<String>(String.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    // The body arrives as a String and is not used beyond the log line.
                    @Override
                    public void onSuccess(String response, long fromCache) {
                        Logger.d("ReportEnteringSongProtocol", "report entering from song succeed.");
                    }

                    @Override
                    public void onFailure(int status, String msg, ProtocolError protocolError) {
                        Logger.d("ReportEnteringSongProtocol", "report entering from song failed. " + msg);
                    }
                });
    }
}
