/*
 * Requests order data for a concert. fetchOrders resolves the CONCERT_ORDERS URL, adds the concert
 * id and type, the caller's type value and the current user's kugouId, then calls the inherited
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

public class ConcertOrderProtocol extends BaseProtocol {
    public ConcertOrderProtocol(Context context) {
        super(context);
    }

    public void fetchOrders(long concertId, int concertType, int type, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_ORDERS;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        // type is passed through as given, and its accepted values are not checked here.
        addParam("type", type);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
