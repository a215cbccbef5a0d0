/*
 * Submits a VIP purchase. Five values are added as request parameters, then the BUY_VIP_OPTION
 * request is sent and its Boolean result is relayed to a ResultCallback. The address comes from
 * ConfigManager under that same key.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class BuyVipOptionProtocol extends BaseProtocol {

    public BuyVipOptionProtocol(Context delegate) {
        super(delegate);
    }

    /**
     * No input is checked here, so values such as a zero month or price are passed on as given.
     */
    public void buyVipOption(int vipType, String userCode, int month, double discount, int price, final ResultCallback<Boolean> callback) {
        putParam("vipType", vipType);
        putParam("userCode", userCode);
        putParam("month", month);
        putParam("discont", discount);
        putParam("price", price);
        super.request(ConfigKeys.BUY_VIP_OPTION, ConfigManager.getInstance().getConfig(ConfigKeys.BUY_VIP_OPTION), new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onResponse(Boolean object, long time) {
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // A failed purchase reaches the caller as errCode and msg only; with a null
                // callback both the Boolean result and the error are lost.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
