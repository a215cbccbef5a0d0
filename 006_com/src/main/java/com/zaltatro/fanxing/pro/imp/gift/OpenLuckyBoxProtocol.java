/*
 * Opens a lucky box for a user in a room. openLuckyBox first turns the roomId string into an int
 * and sets nickName and roomId with putParam. It then calls request with the OPEN_LUCKY_BOX key
 * and its configured value. The JsonCallback logs each outcome and relays the SOpenLuckyBoxModel,
 * or the code, message and error type, to the caller.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

/**
 * 开启宝箱接口
 *
 */
@SuppressWarnings({"deprecation", "unused"})
public class OpenLuckyBoxProtocol extends BaseProtocol {

    public OpenLuckyBoxProtocol(Context context) {
        super(context);
    }

    public void openLuckyBox(String userName, String roomId, final Callback callback) {
        // -1 marks a room id that failed to parse: a null or non-numeric roomId such as "abc"
        // throws NumberFormatException, the value stays -1, and the method returns before any
        // request without calling the callback. The input "-1" parses but ends the same way.
        int roomIdInt = -1;
        try {
            roomIdInt = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (roomIdInt == -1) {
            return;
        }

        // Parameters are set before request is called so they are in place when the request is
        // issued.
        putParam("nickName", userName);
        putParam("roomId", roomIdInt);
        super.request(ConfigKeys.OPEN_LUCKY_BOX, ConfigManager.getInstance().getValue(ConfigKeys.OPEN_LUCKY_BOX), new JsonCallback<SOpenLuckyBoxModel>(SOpenLuckyBoxModel.class) {
            public void onSuccess(SOpenLuckyBoxModel result, long times) {
                Logger.info("OpenLuckyBoxProtocol", "success: /json/v2/gift/openLuckyBox");
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            public void onError(int code, String msg, ProtocolError errType) {
                Logger.info("OpenLuckyBoxProtocol", "failed: /json/v2/gift/openLuckyBox msg:" + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onError(code, msg, errType);
                }
            }
        });
    }

    public interface Callback extends ProtocolCallback<SOpenLuckyBoxModel> {
    }
}
