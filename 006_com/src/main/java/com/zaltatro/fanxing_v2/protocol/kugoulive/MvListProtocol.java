/*
 * Fetches the MV list for one concert and returns it as a KugouLiveMvListEntity. requestMvList
 * sends concertId and requests KUGOU_LIVE_MV_LIST. The anonymous callback casts the body to
 * String, wraps the bare array and parses it with Gson. Failures go straight to the caller's
 * onFail.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveMvListEntity;

/**
 * 演唱会 获取MV列表
 */
public class MvListProtocol extends BaseProtocol
{
    public MvListProtocol(Context context)
    {
        super(context);
    }

    public void requestMvList(long concertId, final ProtocolCallback<KugouLiveMvListEntity> cb)
    {
        // concertId is the only parameter, and no user id is sent.
        addParam("concertId", concertId);

        // The same key both looks up the URL and tags the request.
        super.request(ConfigKeys.KUGOU_LIVE_MV_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_MV_LIST), new JsonCallback<String>(String.class)
        {
            public void onSuccess(Object object, long times)
            {
                // The JsonCallback is built for String, so the body is cast to String before
                // parsing.
                onResponse((String)object, times);
            }

            public void onResponse(String object, long times)
            {
                Logger.debug("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol success->"+object);
                // On an empty body the else branch passes null; a null callback is skipped.
                if((cb != null) && (!TextUtils.isEmpty(object)))
                {
                    // The bare array is wrapped as {"list":[...]} to fit KugouLiveMvListEntity; a
                    // parse error passes null.
                    object="{\"list\":"+object+"}";
                    Gson gson = new Gson();
                    KugouLiveMvListEntity entity = null;
                    try
                    {
                        // Only JsonParseException and its subclasses are caught, so a malformed
                        // body ends as a null entity instead of an exception out of onResponse.
                        entity = gson.fromJson(object, KugouLiveMvListEntity.class);
                    }
                    catch (JsonParseException e)
                    {
                        Logger.debug("KugouLiveGetMvListProtocol", "KugouLiveGetMvListProtocol parse error->"+e);
                    }
                    cb.onSuccess(entity);
                }
                else if(cb != null)
                {
                    cb.onSuccess(null);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                if(null != cb)
                {
                    // Errors are forwarded unchanged, including the ProtocolError type.
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
