/*
 * Requests star room info: fetchStarRoomInfo puts the user, star and room ids and sends them
 * through BaseProtocol.request, not get as the other protocols here do. The reply is adapted to a
 * StarRoomCallback. The parsed Boolean is not passed on, and a failure reaches the callback as its
 * message alone.
 */
package com.zaltatro.fanxing.pro.star;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class StarRoomProtocol extends BaseProtocol {

    public StarRoomProtocol(Context context) {
        super(context);
    }

    public void fetchStarRoomInfo(long userId, long starId, long roomId, final StarRoomCallback cb) {
        put("userId", userId);
        put("starId", starId);
        put("roomId", roomId);
        // The method name is looked up from ConfigManager on every call.
        super.request(ConfigKeys.STAR_ROOM_INFO, ConfigManager.getInstance().getString(ConfigKeys.STAR_ROOM_INFO), new JsonCallback<Boolean>(Boolean.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean object, long times) {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                if (cb != null) {
                    // The code and the ProtocolError kind are dropped; only msg reaches the
                    // caller.
                    cb.onFailure(msg);
                }
            }
        });
    }


    /**
     * Kept minimal for the two outcomes above: no result on success and only a message on failure.
     */
    public interface StarRoomCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
