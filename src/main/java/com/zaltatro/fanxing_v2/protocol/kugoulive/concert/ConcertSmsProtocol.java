/*
 * requestSmsCode resolves the CONCERT_SMS_CODE URL and adds a fixed scene string, the caller's
 * phone number and the current user's kugouId. It then passes the callback to the inherited
 * request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 请求验证码
 */
public class ConcertSmsProtocol extends BaseProtocol {
    public ConcertSmsProtocol(Context context) {
        super(context);
    }

    public void requestSmsCode(String phoneNum, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_SMS_CODE;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // The scene value is a constant, so only the phone number varies between calls. The number
        // is not validated here.
        addParam("scene", "mobileTalkShowSubscribeCode");
        addParam("phoneNum", phoneNum);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
