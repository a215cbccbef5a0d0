/*
 * Requests room data for a concert. fetchRoom looks up the CONCERT_ROOM URL, adds the concert id,
 * type and current user's kugouId, then issues the inherited request with the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertRoomProtocol extends BaseProtocol {
    public ConcertRoomProtocol(Context context) {
        super(context);
    }

    public void fetchRoom(long concertId, int concertType, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_ROOM;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("kugouId", GlobalUser.getKugouId());

        // Both the config key and the URL resolved from it are passed on to the inherited request.
        super.request(configKey, url, protocolResponse);
    }
}
