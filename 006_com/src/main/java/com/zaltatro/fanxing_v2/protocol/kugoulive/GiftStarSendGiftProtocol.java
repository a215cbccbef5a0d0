/*
 * Submits a gift-star send of sendNum in a room and returns the server's reply as a JSONObject.
 * sendGiftStar checks login first, then adds kugouId, roomId and sendNum and requests
 * KUGOU_LIVE_GIFT_STAR_SEND_GIFT. Unlike the enter-room and heartbeat requests, the not-logged-in
 * branch returns whether or not a callback was given. Every callback call here is guarded against
 * a null cb.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

/**
 * 申请争当神仙 送豆子
 */
public class GiftStarSendGiftProtocol extends BaseProtocol
{
    public GiftStarSendGiftProtocol(Context context)
    {
        super(context);
    }

    /**
     * When not logged in, onFail is reported and no request is sent.
     */
    public void sendGiftStar(long roomId, long sendNum, final ProtocolCallback<JSONObject> cb)
    {
        // A kugouId of 0 or less is treated as not logged in.
        if (GlobalUser.getKugouId() > 0)
        {
            addParam("kugouId", GlobalUser.getKugouId());
        }
        else
        {
            if (cb != null)
            {
                cb.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
            }
            return;
        }
        addParam("roomId", roomId);
        // sendNum is passed through unchecked, so 0 or a negative count reaches the server as
        // given.
        addParam("sendNum", sendNum);
        super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_SEND_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_SEND_GIFT), new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object object, long times)
            {
                // Casts the Object body to String, the type the JsonCallback was built for.
                onResponse((String) object, times);
            }

            public void onResponse(String response, long times)
            {
                Logger.debug("KugouLiveGiftStarSendGiftStarProtocol", "success->" + response);
                // Left null when the body is empty or is not a JSON object, so onSuccess may
                // receive null.
                JSONObject jsonObject = null;
                if ((null != cb) && (!TextUtils.isEmpty(response)))
                {
                    try
                    {
                        jsonObject = new JSONObject(response);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // The callback may be null, as onFail also allows.
                if (null != cb)
                {
                    cb.onSuccess(jsonObject);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                if (null != cb) {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
