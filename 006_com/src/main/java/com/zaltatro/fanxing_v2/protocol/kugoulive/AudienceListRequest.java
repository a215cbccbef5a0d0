/*
 * Requests the audience list for one room. The room id is sent as a request parameter and the URL
 * is read from the config manager under the online-list key. The reply arrives already
 * deserialized into the audience entity and is handed to the caller's callback. Failures are
 * logged and passed on with only the code and message.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceListEntity;

/**
 * 酷狗直播间内，获取观众列表
 */
public class AudienceListRequest extends BaseProtocol
{
    public AudienceListRequest(Context context)
    {
        super(context);
    }

    /**
     * 获取观众列表
     *
     * @param roomId 房间id
     * @param callback 数据回调
     */
    public void loadAudienceList(final long roomId,
            final ResultCallback<KugouliveAudienceListEntity> callback)
    {       
        addParam("roomId", roomId);
        ConfigKey cfgKey = ConfigKeys.KUGOULIVE_ONLINES;
        String url = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_ONLINES);
        // Passing the entity class to JsonCallback means onSuccess receives a typed object rather
        // than a raw string, unlike the other requests in this package, which parse strings
        // themselves.
        super.request(cfgKey, url, new JsonCallback<KugouliveAudienceListEntity>(KugouliveAudienceListEntity.class)
        {
            @Override
            public void onSuccess(KugouliveAudienceListEntity object, long times)
            {
                Logger.log("KugouliveOnlinesProtocol", "request->success..");
                // A null callback is allowed: the result is then only logged and dropped.
                if (callback != null)
                {
                    callback.onSuccess(object);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType)
            {
                Logger.log("KugouliveOnlinesProtocol", "request->fail..code:" + code
                        + ";msg:" + msg);
                if (callback != null)
                {
                    // ResultCallback.onFail takes only a code and a message, so errType is not
                    // forwarded.
                    callback.onFail(code, msg);
                }
            }
        });
    }

}
