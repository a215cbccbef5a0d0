/*
 * Fetches the gift resource list without any request parameters and forwards the parsed
 * SMGiftResList to a ResultCallback. The address comes from ConfigManager under GIFT_RES_LIST, the
 * same key passed to request.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取礼物资源列表
 */
public class GetGiftResListProtocol extends BaseProtocol {

    public GetGiftResListProtocol(Context delegate) {
        super(delegate);
    }

    public void requestGiftResList(final ResultCallback<SMGiftResList> callback) {
        // The class given to JsonCallback matches its type parameter, and both of its overrides
        // simply relay to the caller's callback.
        super.request(ConfigKeys.GIFT_RES_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_RES_LIST), new JsonCallback<SMGiftResList>(SMGiftResList.class) {

            @Override
            public void onResponse(SMGiftResList object, long time) {
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // A null callback drops the result, and on failure the ProtocolError argument is
                // not passed on.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
