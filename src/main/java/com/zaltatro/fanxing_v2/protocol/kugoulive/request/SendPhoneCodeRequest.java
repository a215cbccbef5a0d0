package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Sends a check code to the phone number. */
public class SendPhoneCodeRequest extends BaseProtocol {

    public SendPhoneCodeRequest(Context context) {
        super(context);
    }

    public void request(String phone, JsonCallback<?> callback) {
        putParam("phone", phone);
        request(ConfigKeys.CONCERT_SMS_CODE, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_SMS_CODE), callback);
    }
}
