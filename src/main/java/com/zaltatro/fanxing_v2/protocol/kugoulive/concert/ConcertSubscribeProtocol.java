/*
 * Sends a subscribe request for a concert. subscribe resolves the CONCERT_SUBSCRIBE URL, adds the
 * concert id and type with the kugouId from GlobalUser, and issues the inherited request with the
 * caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertSubscribeProtocol extends BaseProtocol {
    public ConcertSubscribeProtocol(Context context) {
        super(context);
    }

    public void subscribe(long concertId, int concertType, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_SUBSCRIBE;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // No phone number or code is sent here. Those parameters appear only in the SMS and verify
        // requests.
        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
