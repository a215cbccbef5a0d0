package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** The phone number the user bound for concert reminders. */
public class GetUserPhoneRequest extends BaseProtocol {

    public GetUserPhoneRequest(Context context) {
        super(context);
    }

    public void request(JsonCallback<?> callback) {
        request(ConfigKeys.CONCERT_USER_PHONE, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_USER_PHONE), callback);
    }
}
