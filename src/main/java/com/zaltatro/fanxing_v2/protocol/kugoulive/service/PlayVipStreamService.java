package com.zaltatro.fanxing_v2.protocol.kugoulive.service;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Whether the user may watch the VIP stream (login and VIP checked by the server). */
public class PlayVipStreamService extends BaseProtocol {

    public PlayVipStreamService(Context context) {
        super(context);
    }

    public void request(JsonCallback<?> callback) {
        request(ConfigKeys.KUGOULIVE_VIP_CHECK, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_VIP_CHECK), callback);
    }
}
