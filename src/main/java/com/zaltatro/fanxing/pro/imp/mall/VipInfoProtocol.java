/*
 * Fetches the details of one VIP type. getVipInfo puts vipType as the only parameter, then calls
 * request under the VIP_INFO key with the URL from ConfigManager. The reply is parsed into
 * SGetVipInfo and passed to the ResultCallback, or the error code and message are passed on
 * failure.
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

public class VipInfoProtocol extends BaseProtocol {
    public VipInfoProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void getVipInfo(int vipType, final ResultCallback<SGetVipInfo> callback) {
        // vipType must be put before request is called so that the request asks for that type.
        put("vipType", vipType);
        request(ConfigKeys.VIP_INFO, ConfigManager.getInstance().getValue(ConfigKeys.VIP_INFO),
                new JsonCallback<SGetVipInfo>(SGetVipInfo.class) {
                    @Override
                    public void onSuccess(SGetVipInfo result, long offset) {
                        // A null callback is allowed and simply drops the result.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // The ProtocolError type is not passed on, because ResultCallback takes
                        // only the code and message.
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                }
        );
    }

}
