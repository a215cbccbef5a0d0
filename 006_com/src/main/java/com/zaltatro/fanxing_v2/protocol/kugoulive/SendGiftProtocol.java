/*
 * Sends a gift in a concert's live room and reports the reply's whetherTrue flag as a Boolean.
 * sendGift adds the gift, sender, receiver, count, room and concert parameters, then requests
 * KUGOU_LIVE_SEND_GIFT. onResponse reads the whetherTrue field of the reply object.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演唱会 直播间送礼
 */
public class SendGiftProtocol extends BaseProtocol
{
    public SendGiftProtocol(Context context)
    {
        super(context);
    }
  public void sendGift(long giftId, long toId, int num, long roomId, long concertId, final ProtocolCallback<Boolean> cb)
  {
    addParam("giftId", giftId);
    // The sender is the current user's fanxing id from GlobalUser rather than a parameter, and it
    // is read without a login check.
    addParam("fromId", GlobalUser.getFanxingId());
    addParam("toId", toId);
    addParam("num", num);
    addParam("roomId", roomId);
    // isCustom is always sent as 0 from this method.
    addParam("isCustom", 0);
    addParam("concertId", concertId);
    String url = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_SEND_GIFT);
    super.request(ConfigKeys.KUGOU_LIVE_SEND_GIFT,url,new JsonCallback<String>(String.class)
    {
        public void onSuccess(Object object, long times) {
            onResponse((String) object, times);
        }
            
        public void onResponse(String response, long times)
        {
            Logger.debug("ConcertListProtocal", "success->" + response);
            // An empty body produces no callback.
            if ((cb != null) && (!TextUtils.isEmpty(response)))
            {
                // Defaults to false. If the body is not a JSON object, or whetherTrue is missing
                // or cannot be read as a boolean, the JSONException leaves it false and
                // onSuccess(false) is still called.
                boolean whetherTrue = false;
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    whetherTrue = jsonObject.getBoolean("whetherTrue");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                cb.onSuccess(Boolean.valueOf(whetherTrue));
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
