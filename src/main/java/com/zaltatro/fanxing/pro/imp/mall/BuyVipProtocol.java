/*
 * Sends a VIP purchase request and reports whether it succeeded. buyVip stores five purchase
 * fields as request parameters with put, then calls request with the BUY_VIP key and the URL that
 * ConfigManager holds under that same key. The JSON reply is parsed as a Boolean and handed to the
 * caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class BuyVipProtocol extends BaseProtocol {
    public BuyVipProtocol(Context context) {
        super(context);
        // The constructor prints Hack.class only when SupportConfig.hackEnabled is set, so loading
        // this class then depends on Hack being resolvable.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void buyVip(int vipType, String userCode, int month, double discont, int price, final ResultCallback<Boolean> callback) {
        // All five fields are put before request is called, so they are in place when the request
        // is built; discont is a double while the other numbers are ints.
        put("vipType", vipType);
        put("userCode", userCode);
        put("month", month);
        put("discont", discont);
        put("price", price);
        request(ConfigKeys.BUY_VIP,
                ConfigManager.getInstance().getValue(ConfigKeys.BUY_VIP),
                new JsonCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, long offset) {
                        // A null callback is allowed here, and the parsed result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        if (callback != null) {
                            // The ProtocolError type is not passed on, because
                            // ResultCallback.onFailure takes only the code and message.
                            callback.onFailure(errorCode, msg);
                        }
                    }
                });
    }
}
