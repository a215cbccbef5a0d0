/*
 * Sends a gift-star heartbeat for a room and returns the server's reply as a JSONObject.
 * sendGiftStarHeartbeat requires a positive kugouId from GlobalUser, adds it and roomId, and
 * requests KUGOU_LIVE_GIFT_STAR_HEARTBEAT. onResponse turns the body into a JSONObject.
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
 * 演唱会 神仙心跳上报
 */
public class GiftStarHeartbeatProtocol extends BaseProtocol
{
    public GiftStarHeartbeatProtocol(Context context)
    {
        super(context);
    }

    /**
     * 申请争当神仙心跳包
     *
     * @param roomId 房间号
     * @param cb 请求回调
     */
    public void sendGiftStarHeartbeat(long roomId, final ProtocolCallback<JSONObject> cb)
    {
        // Login is read from GlobalUser on each call. With no login and a non-null cb, the method
        // reports NOT_LOGGED_IN with code 0 and returns. With a null cb it falls through and sends
        // roomId alone.
        if (GlobalUser.getKugouId() > 0)
        {
            addParam("kugouId", GlobalUser.getKugouId());
        }
        else if (cb != null)
        {
            cb.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
            return;
        }
        addParam("roomId", roomId);
        super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_HEARTBEAT, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_HEARTBEAT), new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object object, long times)
            {
                // The String-typed callback delivers the body as Object, so it is cast before
                // being handed to onResponse.
                onResponse((String) object, times);
            }

            public void onResponse(String response, long times)
            {
                Logger.debug("KugouLiveHeartbeatGiftStarProtocol", "success->" + response);
                // The result is null for an empty body or for text that JSONObject rejects, and
                // onSuccess is still called with it in either case.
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
                cb.onSuccess(jsonObject);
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
