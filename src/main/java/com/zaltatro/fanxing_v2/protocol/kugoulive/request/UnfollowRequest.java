package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Stops following a guest of the concert. */
public class UnfollowRequest extends BaseProtocol {

    public UnfollowRequest(Context context) {
        super(context);
    }

    public void request(long kugouId, JsonCallback<?> callback) {
        putParam("kugouId", kugouId);
        request(ConfigKeys.CONCERT_UNFOLLOW, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_UNFOLLOW), callback);
    }
}
