/*
 * Fetches guest-room information for one room id and passes either the SGuestRoomInfo parsed from
 * JSON or the failure code and message to a ResultCallback. The room id arrives as a string and is
 * converted to an int parameter before the request to the ConfigKeys.GUEST_ROOM_INFO URL is sent.
 * The callback may be null, in which case both outcomes are ignored.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.NumberUtils;

public class GuestRoomInfoProtocol extends BaseProtocol
{
    public GuestRoomInfoProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 访问接口，获取主播信息
     */
    public void loadGuestRoomInfo(String rid, final ResultCallback<SGuestRoomInfo> callback) {
        // The string id is sent as an int via NumberUtils.parseInt, so "1024" becomes 1024.
        addParam("roomId", NumberUtils.parseInt(rid));

        super.request(ConfigKeys.GUEST_ROOM_INFO,
                ConfigManager.getInstance().getUrl(ConfigKeys.GUEST_ROOM_INFO),
                new JsonCallback<SGuestRoomInfo>(SGuestRoomInfo.class)
                {

                    @Override
                    public void onSuccess(SGuestRoomInfo sGuestRoomInfo, long pId) {
                        // Only the entity is forwarded; the pId argument is not passed on.
                        if (callback != null) {
                            callback.onSuccess(sGuestRoomInfo);
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        // The ProtocolError kind is not passed on; callers see only the code and
                        // the message.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }
                }
        );

    }

}
