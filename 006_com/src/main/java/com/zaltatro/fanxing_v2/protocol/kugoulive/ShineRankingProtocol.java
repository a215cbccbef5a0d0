/*
 * Fetches the shine ranking for one concert, limited to the first top entries, and returns it as a
 * KugouLiveShineListEntity. requestShineRanking sends concertId and top and requests
 * KUGOU_LIVE_SHINE_RANKING. The callback wraps the bare array reply under a list field for Gson.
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
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveShineListEntity;

/**
 * 演唱会 获取发光榜列表
 */
public class ShineRankingProtocol extends BaseProtocol {
    public ShineRankingProtocol(Context context) {
        super(context);
    }

    /**
     * 获取发光排行榜
     *
     * @param concertId 场次id
     * @param top  取前几名
     */
    public void requestShineRanking(long concertId, int top, final ProtocolCallback<KugouLiveShineListEntity> cb) {
        addParam("concertId", concertId);
        // top is passed through unchecked, so 0 or a negative value goes to the server as given.
        addParam("top", top);
        super.request(ConfigKeys.KUGOU_LIVE_SHINE_RANKING, ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_SHINE_RANKING), new JsonCallback<String>(String.class) {
            public void onSuccess(Object object, long times) {
                onResponse((String) object, times);
            }

            public void onResponse(String object, long times) {
                Logger.debug("KugouLiveGetShineRankingProtocol", "KugouLiveGetShineRankingProtocol success->" + object);
                // An empty body produces no callback, so the caller hears nothing for an empty
                // ranking reply.
                if ((cb != null) && (!TextUtils.isEmpty(object))) {
                    // A reply [a,b,c] becomes {"list":[a,b,c]} so Gson can fill the list field of
                    // KugouLiveShineListEntity.
                    object = "{\"list\":" + object + "}";
                    Gson gson = new Gson();
                    KugouLiveShineListEntity shineListEntity = (KugouLiveShineListEntity) gson.fromJson(object, KugouLiveShineListEntity.class);
                    cb.onSuccess(shineListEntity);
                }
            }

            // Failures reach the caller unchanged when cb is non-null.
            public void onFail(int errCode, String errMsg, ProtocolError errType) {
                if (null != cb) {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
