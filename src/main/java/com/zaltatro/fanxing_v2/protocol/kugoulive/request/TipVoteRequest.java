package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** The concert's current vote. */
public class TipVoteRequest extends BaseProtocol {

    public TipVoteRequest(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        request(ConfigKeys.KUGOULIVE_TIP_VOTE, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_TIP_VOTE), callback);
    }
}
