/*
 * Requests VIP information for one vipType and relays the parsed SGetVipInfo, or the error, to a
 * ResultCallback, with the address read from ConfigManager under VIP_INFO.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取vip信息
 */
public class GetVipInfoProtocol extends BaseProtocol {

    public GetVipInfoProtocol(Context delegate) {
        super(delegate);
    }

    public void requestVipInfo(int vipType, final ResultCallback<SGetVipInfo> callback) {
        // vipType is the only parameter and is added before request is called.
        putParam("vipType", vipType);
        super.request(ConfigKeys.VIP_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.VIP_INFO), new JsonCallback<SGetVipInfo>(SGetVipInfo.class) {

            @Override
            public void onResponse(SGetVipInfo object, long time) {
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // Only errCode and msg are forwarded and errType is dropped; nothing happens when
                // callback is null.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
