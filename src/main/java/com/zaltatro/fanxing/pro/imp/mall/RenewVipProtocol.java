/*
 * Sends a VIP renewal request and reports whether it succeeded. renewVip puts the same five fields
 * as a purchase, then calls request under the RENEW_VIP key with the URL that ConfigManager holds
 * for it. The reply is parsed as a Boolean for the ResultCallback; on failure only the error code
 * and message are passed on.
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

public class RenewVipProtocol extends BaseProtocol {
    public RenewVipProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void renewVip(int vipType, String userCode, int month, double discont, int price, final ResultCallback<Boolean> callback) {
        // The fields and their types match BuyVipProtocol.buyVip; only the config key, and so the
        // URL, differ.
        put("vipType", vipType);
        put("userCode", userCode);
        put("month", month);
        put("discont", discont);
        put("price", price);
        request(ConfigKeys.RENEW_VIP,
                ConfigManager.getInstance().getValue(ConfigKeys.RENEW_VIP),
                new JsonCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, long offset) {
                        // A null callback is accepted, and the Boolean result is then discarded.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // The ProtocolError type is dropped, since ResultCallback takes only the
                        // code and message.
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                });
    }

}
