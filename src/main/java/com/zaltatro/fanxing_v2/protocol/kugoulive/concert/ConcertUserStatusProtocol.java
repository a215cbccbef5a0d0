/*
 * Requests the current user's status. fetchUserStatus resolves the CONCERT_USER_STATUS URL, adds
 * only the kugouId from GlobalUser, and issues the inherited request with the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertUserStatusProtocol extends BaseProtocol {
    public ConcertUserStatusProtocol(Context context) {
        super(context);
    }

    public void fetchUserStatus(JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_USER_STATUS;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // kugouId is the only parameter, so the request carries nothing concert-specific. It
        // depends solely on the value GlobalUser returns at call time.
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
