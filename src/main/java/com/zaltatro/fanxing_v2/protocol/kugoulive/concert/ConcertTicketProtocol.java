/*
 * Places ticket orders against the CONCERT_TICKET_ORDER URL in two ways. orderTicketsByOptionIds
 * sends a string of option ids with a ticket count of zero, while orderTicketsByOptionId sends a
 * caller-given count with one numeric option id. Both add concert, room, channel and current-user
 * parameters, then issue the inherited request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 订票
 */
public class ConcertTicketProtocol extends BaseProtocol {
    public ConcertTicketProtocol(Context context) {
        super(context);
    }

    public void orderTicketsByOptionIds(long concertId, int concertType, long roomId, String optionIds, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_TICKET_ORDER;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("roomId", roomId);
        // tickNum is fixed at 0 in this variant, so no ticket count comes from the caller. Only
        // the optionIds string varies.
        addParam("tickNum", 0);
        addParam("channelId", NetworkUtils.getChannelId(mContext));
        addParam("optionIds", optionIds);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }

    public void orderTicketsByOptionId(long concertId, int concertType, long roomId, long tickNum, long optionId, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_TICKET_ORDER;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("roomId", roomId);
        addParam("tickNum", tickNum);
        addParam("channelId", NetworkUtils.getChannelId(mContext));
        // The single long optionId is sent under the same optionIds key as the string in the other
        // method, so both methods fill the same request field.
        addParam("optionIds", optionId);
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
