/*
 * Requests the details of one concert. fetchDetail looks up the CONCERT_DETAIL URL, adds the
 * concert id and type and the current user's kugouId, then issues the inherited request with the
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

public class ConcertDetailProtocol extends BaseProtocol {
    public ConcertDetailProtocol(Context context) {
        super(context);
    }

    public void fetchDetail(long concertId, int concertType, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_DETAIL;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        // The kugouId is read from GlobalUser on each call, so it reflects whatever value
        // GlobalUser holds at that moment.
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
