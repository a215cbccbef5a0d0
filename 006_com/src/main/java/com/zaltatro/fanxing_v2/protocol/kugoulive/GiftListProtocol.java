/*
 * Fetches the gift list for a concert's live room and returns it as a KugouLiveGiftList.
 * requestGiftList sends concertId and a fixed size and requests KUGOU_LIVE_GIFT_LIST. The callback
 * wraps the bare array reply before Gson reads it.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGiftList;

/**
 * 演唱会 直播间礼物列表
 */
public class GiftListProtocol extends BaseProtocol
{
    public GiftListProtocol(Context context)
    {
        super(context);
    }

    public void requestGiftList(long concertId, final ProtocolCallback<KugouLiveGiftList> cb)
    {
        addParam("concertId", concertId);
        // The page size is fixed at 100 here, and callers cannot change it.
        addParam("size", 100);
        String url = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_GIFT_LIST);
        super.request(ConfigKeys.KUGOU_LIVE_GIFT_LIST, url, new JsonCallback<String>(String.class)
        {
            // Bridges the untyped success callback to onResponse by casting the body to String.
            public void onSuccess(Object object, long times)
            {
                onResponse((String) object, times);
            }

            public void onResponse(String response, long times)
            {
                Logger.debug("KugouLivePageGiftListProtocol", "success->" + response);
                // An empty body produces no callback at all, neither success nor failure.
                if ((cb != null) && ((!TextUtils.isEmpty(response))))
                {
                    // A body [a,b] is turned into {"list":[a,b]} so Gson can fill the list field
                    // of KugouLiveGiftList.
                    response="{\"list\":"+response+"}";
                    Gson gson = new Gson();
                    KugouLiveGiftList giftList = (KugouLiveGiftList) gson.fromJson(response, KugouLiveGiftList.class);
                    cb.onSuccess(giftList);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError errType)
            {
                if (null != cb) {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
