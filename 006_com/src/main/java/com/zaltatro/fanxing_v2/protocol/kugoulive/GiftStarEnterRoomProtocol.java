/*
 * Fetches the initial state shown when entering a room's gift-star feature and returns it as an
 * org.json JSONObject. requestGiftStarEnterRoom checks login through GlobalUser's kugouId, adds
 * kugouId and roomId, and requests KUGOU_LIVE_GIFT_STAR_ENTER_ROOM. onResponse parses the reply
 * body into a JSONObject.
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
 * 演唱会 获取送豆成为神仙的入场初始化信息
 */
public class GiftStarEnterRoomProtocol extends BaseProtocol
{
    public GiftStarEnterRoomProtocol(Context context)
    {
        super(context);
    }

    /**
     * When not logged in, onFail fires and the request is not sent.
     */
    public void requestGiftStarEnterRoom(long roomId, final ProtocolCallback<JSONObject> cb)
    {
        // A kugouId above 0 counts as logged in. When it is 0 or less and cb is null, the else-if
        // is skipped, so the request still goes out with only roomId.
        if (GlobalUser.getKugouId() > 0)
        {
            addParam("kugouId", GlobalUser.getKugouId());
        }
        else if (cb != null)
        {
            // The error code is 0 and the type is ProtocolError.NOT_LOGGED_IN, so callers can tell
            // this case apart from failures reported by the request itself.
            cb.onFail(0, "未登录用户", ProtocolError.NOT_LOGGED_IN);
            return;
        }
        addParam("roomId", roomId);
        super.request(ConfigKeys.KUGOU_LIVE_GIFT_STAR_ENTER_ROOM, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_STAR_ENTER_ROOM), new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object o, long l)
            {
                onResponse((String) o, l);
            }

            public void onResponse(String response, long times)
            {
                Logger.debug("KugouLiveGiftStarEnterRoomStarInitProtocol", "success->" + response);
                // Stays null for an empty body or for a body that is not a JSON object, and that
                // null is still passed to onSuccess.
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
