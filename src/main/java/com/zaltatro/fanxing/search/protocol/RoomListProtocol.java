/*
 * Fetches rooms from the room-list URL held in ConfigManager and relays the parsed List<RoomInfo>,
 * or the failure details, to a NoticeSetCallback. JsonListCallback does the parsing, given the
 * RoomInfo class and an ArrayList<RoomInfo> type token.
 */
package com.zaltatro.fanxing.search.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonListCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomListProtocol extends BaseProtocol {

    public RoomListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Looks up the URL from ConfigManager on every call rather than caching it in a static field
     * as the other search protocols do. Both results are dropped when callback is null.
     */
    public void fetchRooms(String cityId, final NoticeSetProtocol.NoticeSetCallback<List<RoomInfo>> callback) {
        request(ConfigKeys.KEY_ROOM_LIST, ConfigManager.getInstance().getString(ConfigKeys.KEY_ROOM_LIST), new JsonListCallback<RoomInfo>(RoomInfo.class,
                new TypeToken<ArrayList<RoomInfo>>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }
                }.getType()) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Passes the list to the callback as given, without checking for null or empty.
            public void onSuccess(List<RoomInfo> object) {
                if (callback != null) {
                    callback.onNoticeSetSuccess(object);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errType) {
                if (callback != null) {
                    callback.onNoticeSetFailed(code, msg, errType);
                }
            }
        });
    }
}
