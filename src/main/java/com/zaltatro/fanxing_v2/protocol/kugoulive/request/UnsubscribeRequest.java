package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Cancels the reminder for this kind of concert. */
public class UnsubscribeRequest extends BaseProtocol {

    public UnsubscribeRequest(Context context) {
        super(context);
    }

    public void request(int concertType, JsonCallback<?> callback) {
        putParam("concertType", concertType);
        request(ConfigKeys.CONCERT_UNSUBSCRIBE, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_UNSUBSCRIBE), callback);
    }
}
