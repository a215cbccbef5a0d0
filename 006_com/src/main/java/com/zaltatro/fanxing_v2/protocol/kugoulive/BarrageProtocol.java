/*
 * Fetches the barrage data for one concert and hands it to a ProtocolCallback as a
 * KgLiveBarrageEntity. requestBarrage looks up the URL for KUGOU_LIVE_BARRAGE, sets the request
 * flag, adds concertId and issues the request. The anonymous JsonCallback receives the body as a
 * String, routes onSuccess into onResponse and parses it with Gson. Failures pass the error code,
 * message and ProtocolError through to the caller's onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

/**
 *
 * 演唱会 弹幕信息
 */
public class BarrageProtocol extends BaseProtocol
{
    public BarrageProtocol(Context context)
    {
        super(context);
    }

    /**
     * The same key reads the URL from ConfigManager and tags the request, so both refer to the
     * same endpoint.
     */
    public void requestBarrage(final ProtocolCallback<KgLiveBarrageEntity> cb, long concertId)
    {
        ConfigKey key = ConfigKeys.KUGOU_LIVE_BARRAGE;
        String requestUrl = ConfigManager.getInstance().getConfig(key);
        setRequestFlag(true);
        addParam("concertId", concertId);
        super.request(key, requestUrl, new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object o,long l) {
                    // The callback is typed for String, so the body object is cast back to String
                    // before parsing.
                    onResponse((String) o,l);
            }
            public void onResponse(String response, long times)
            {
                Logger.debug("KgLiveBarrageProtocal", "success -> " + response);
                // Starts as null so that a null body, or a body Gson cannot parse, still reaches
                // onSuccess with null as the entity.
                KgLiveBarrageEntity barrageEntity = null;
                if (response != null) {
                    try
                    {
                        Gson gson = new Gson();
                        barrageEntity = (KgLiveBarrageEntity)gson.fromJson(response, KgLiveBarrageEntity.class);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                cb.onSuccess(barrageEntity);
            }

            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                Logger.debug("KgLiveBarrageProtocal", "fail msg -> " + errMsg);
                if (cb != null) {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
