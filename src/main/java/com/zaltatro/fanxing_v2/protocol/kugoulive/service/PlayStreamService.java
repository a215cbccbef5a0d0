package com.zaltatro.fanxing_v2.protocol.kugoulive.service;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** The concert's video stream names. */
public class PlayStreamService extends BaseProtocol {

    public PlayStreamService(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        request(ConfigKeys.KUGOULIVE_STREAM, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_STREAM), callback);
    }
}
