/*
 * Books a seat in a concert room. bookSeat resolves the CONCERT_SEAT_BOOK URL and adds concert,
 * room, ticket count and seat fields, the channel id and the current user's kugouId. It then
 * issues the inherited request.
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
 * 订座
 */
public class ConcertSeatProtocol extends BaseProtocol {
    public ConcertSeatProtocol(Context context) {
        super(context);
    }

    public void bookSeat(long concertId, int concertType, long roomId,
                         long tickNum, long seatId, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_SEAT_BOOK;
        String url = ConfigManager.getInstance().getUrl(configKey);

        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("roomId", roomId);
        // tickNum is a long passed through unchanged, and seatId names a single seat. The same
        // tickNum field name is also sent by the ticket order request.
        addParam("tickNum", tickNum);
        addParam("seatId", seatId);
        addParam("channelId", NetworkUtils.getChannelId(mContext));
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
