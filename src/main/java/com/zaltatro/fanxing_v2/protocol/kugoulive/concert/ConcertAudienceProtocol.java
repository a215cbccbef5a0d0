/*
 * Requests a concert's audience list. It resolves the CONCERT_AUDIENCE URL, adds the concert id
 * and type plus the current user's kugouId, and passes the callback to the inherited request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertAudienceProtocol extends BaseProtocol {
    public ConcertAudienceProtocol(Context context) {
        super(context);
    }

    public void fetchAudience(long concertId, int concertType, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_AUDIENCE;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        // Paging is fixed rather than taken from the caller. Every call asks for offset 0 and size
        // 200, so this method cannot ask for any other page.
        addParam("offset", 0);
        addParam("size", 200);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
