/*
 * Posts a roomId to the configured audience-list endpoint and relays the result to a
 * ResultCallback. On success the callback gets the mapped entity; on error it gets the code and
 * message, and the ProtocolError is not passed on because onFail is called with two values.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceListEntity;

public class KugouliveAudienceListProtocol extends BaseProtocol{

    public KugouliveAudienceListProtocol(Context context) {
        super(context);
    }

    /**
     * callback may be null; the request is still sent, and both outcomes are then only logged.
     */
    public void loadAudienceList(long roomId, final ResultCallback<KugouliveAudienceListEntity> callback) {
        addParam("roomId", roomId);
        // The AUDIENCE_LIST entry is passed both as the key and, resolved through ConfigManager,
        // as the request URL.
        super.request(ConfigKeys.AUDIENCE_LIST, ConfigManager.getInstance().getString(ConfigKeys.AUDIENCE_LIST),
                new JsonCallback<KugouliveAudienceListEntity>(KugouliveAudienceListEntity.class) {
            @Override
            public void onSuccess(KugouliveAudienceListEntity entity, long resultCode) {
                Logger.log("KugouliveOnlinesProtocol", "request->success..");
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                Logger.log("KugouliveOnlinesProtocol", "request->fail..code:" + errorCode + ";msg:" + errorMsg);
                // Only errorCode and errorMsg reach the caller here.
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        });
    }
}
