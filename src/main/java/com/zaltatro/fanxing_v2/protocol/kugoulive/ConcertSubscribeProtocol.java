/*
 * Sends a concert subscription request to the URL configured under CONCERT_SUBSCRIBE. The Integer
 * result, or the error details, is handed to the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

public class ConcertSubscribeProtocol extends BaseProtocol {

    public ConcertSubscribeProtocol(Context context) {
        super(context);
    }

    public void subscribeConcert(long kugouId, final ProtocolCallback<Integer> cb,long concertId ,int type) {
        // A kugouId of zero or below is left out of the request entirely rather than being sent.
        if (kugouId > 0) {
            addParam("kugouId", kugouId);
        }
        addParam("concertId", concertId);
        // phoneNum is always sent as the string "0", and no phone number is taken from the caller.
        addParam("phoneNum", "0");
        addParam("type", type);
        super.request(ConfigKeys.CONCERT_SUBSCRIBE , ConfigManager.getInstance().getConfigValue(ConfigKeys.CONCERT_SUBSCRIBE), new JsonCallback<Integer>(Integer.class) {

            // JsonCallback is built for Integer.class, so the response arrives here already
            // converted to an Integer.
            @Override
            public void onSuccess(Integer object, long time) {
                cb.onSuccess(object);
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                if (null != cb) {
                    cb.onError(code, msg, errType);
                }
            }
        });

    }

}
