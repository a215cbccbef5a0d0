/*
 * Requests information for a concert type. fetchTypeInfo resolves the CONCERT_TYPE_INFO URL, adds
 * the type and the current user's kugouId, and passes the callback to the inherited request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertTypeProtocol extends BaseProtocol {
    public ConcertTypeProtocol(Context context) {
        super(context);
    }

    public void fetchTypeInfo(int concertType, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_TYPE_INFO;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // Unlike most requests in this package, no concert id is sent, only the type.
        addParam("concertType", concertType);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
