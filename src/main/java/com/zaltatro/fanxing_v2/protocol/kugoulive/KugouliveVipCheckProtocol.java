/*
 * Asks the configured VIP check endpoint whether the current user qualifies and reports the
 * reply's whetherTrue flag as a Boolean. The request carries the global user's kugouId and the
 * client IP. Request errors go to onFail, while a reply that cannot be read is reported as a
 * successful false.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class KugouliveVipCheckProtocol extends BaseProtocol{

    public KugouliveVipCheckProtocol(Context context) {
        super(context);
    }

    public void checkVip(final ProtocolCallback<Boolean> callback) {
        // kugouId is added only when positive, so a non-positive id sends clientIp alone.
        if (GlobalUser.getKugouId() > 0) {
            addParam("kugouId", GlobalUser.getKugouId());
        }
        addParam("clientIp", DensityUtil.getClientIp());
        super.request(ConfigKeys.VIP_CHECK, ConfigManager.getInstance().getString(ConfigKeys.VIP_CHECK),
                new JsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String response, long resultCode) {
                        parseVipResponse((String)response, resultCode);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, ProtocolError errorinfo) {
                        Logger.log("KugouLiveVipCheckProtocol", "error->" + errorMsg);
                        if (callback != null) {
                            // The code, message and ProtocolError are passed on unchanged after
                            // the message is logged.
                            callback.onFail(errorCode, errorMsg, errorinfo);
                        }
                    }

                    public void parseVipResponse(String vipJson, long resultCode) {
                        Logger.log("KugouLiveVipCheckProtocol", "success->" + vipJson);
                        // Defaults to false, which the caller receives for an empty body or a JSON
                        // error.
                        boolean whetherTrue = false;
                        if (callback != null && !TextUtils.isEmpty(vipJson)) {
                            try {
                                JSONObject jo = new JSONObject(vipJson);
                                // org.json's getBoolean also accepts the strings "true" and
                                // "false" in any case, and throws JSONException when the key is
                                // missing or holds another value such as 1.
                                whetherTrue = jo.getBoolean("whetherTrue");
                            } catch(JSONException jex) {
                                jex.printStackTrace();
                            }
                        }
                        callback.onSuccess(whetherTrue);
                    }
        });
    }
}
