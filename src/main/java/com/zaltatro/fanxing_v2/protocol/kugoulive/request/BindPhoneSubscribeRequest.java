package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Binds the phone number with its check code and subscribes to the concert. */
public class BindPhoneSubscribeRequest extends BaseProtocol {

    public BindPhoneSubscribeRequest(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, String phone, String code, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("phone", phone);
        putParam("code", code);
        request(ConfigKeys.CONCERT_VERIFY, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_VERIFY), callback);
    }
}
