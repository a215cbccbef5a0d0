package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** A concert's ranking (type 1) or its guests (type 0). */
public class RankRequest extends BaseProtocol {

    public RankRequest(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, int type, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("type", type);
        request(ConfigKeys.KUGOULIVE_RANK, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_RANK), callback);
    }
}
