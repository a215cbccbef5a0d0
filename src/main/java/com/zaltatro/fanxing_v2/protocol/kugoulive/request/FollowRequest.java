package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Follows a guest of the concert. */
public class FollowRequest extends BaseProtocol {

    public FollowRequest(Context context) {
        super(context);
    }

    public void request(long kugouId, JsonCallback<?> callback) {
        putParam("kugouId", kugouId);
        request(ConfigKeys.CONCERT_FOLLOW, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_FOLLOW), callback);
    }
}
