/*
 * Submits a code check for a concert. verifyCode resolves the CONCERT_VERIFY URL and adds the
 * concert id and type, the caller's phone number and code, and the current user's kugouId. It then
 * issues the inherited request.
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
 * 验证验证码
 */
public class ConcertVerifyProtocol extends BaseProtocol {
    public ConcertVerifyProtocol(Context context) {
        super(context);
    }

    public void verifyCode(long concertId, int concertType,
                           String phoneNum, String validateCode, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_VERIFY;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        // phoneNum and validateCode are passed through as given, with no check for null, empty or
        // format.
        addParam("phoneNum", phoneNum);
        addParam("validateCode", validateCode);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
