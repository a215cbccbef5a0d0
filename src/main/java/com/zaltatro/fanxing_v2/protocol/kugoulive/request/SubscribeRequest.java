package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Subscribes to the concert's reminder. */
public class SubscribeRequest extends BaseProtocol {

    public SubscribeRequest(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        request(ConfigKeys.CONCERT_SUBSCRIBE, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_SUBSCRIBE), callback);
    }
}
