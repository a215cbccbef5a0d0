/*
 * Requests a page of concerts. fetchList resolves the CONCERT_LIST URL from ConfigManager and adds
 * paging and filter parameters plus the current user's kugouId. It then hands everything, with the
 * caller's callback, to the inherited request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class ConcertListProtocol extends BaseProtocol {
    public ConcertListProtocol(Context context) {
        super(context);
    }

    public void fetchList(int offset, int size, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_LIST;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // Only offset and size come from the caller. concertType, status, orderBy and order are
        // fixed here, so every call asks for the same filter and sort.
        addParam("concertType", 0);
        addParam("offset", offset);
        addParam("size", size);
        addParam("status", 2);
        addParam("orderBy", 0);
        addParam("order", -1);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
