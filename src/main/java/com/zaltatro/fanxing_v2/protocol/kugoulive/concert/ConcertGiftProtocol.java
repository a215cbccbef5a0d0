/*
 * Sends a gift during a concert. sendGift resolves the CONCERT_GIFT_SEND URL and adds the concert,
 * recipient, room and gift fields, the channel id and the sender's kugouId. It then issues the
 * inherited request with the caller's callback.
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
 * 送礼物
 */
public class ConcertGiftProtocol extends BaseProtocol {
    public ConcertGiftProtocol(Context context) {
        super(context);
    }

    public void sendGift(long concertId, int concertType, long toKugouId,
                         long roomId, int giftNum, long giftId, JsonCallback protocolResponse) {
        ConfigKey configKey = ConfigKeys.CONCERT_GIFT_SEND;
        String url = ConfigManager.getInstance().getUrl(configKey);

        // Each argument is forwarded unchanged. Nothing here checks giftNum or the ids, so a zero
        // or negative count is sent exactly as given.
        addParam("concertId", concertId);
        addParam("concertType", concertType);
        addParam("toKugouId", toKugouId);
        addParam("roomId", roomId);
        addParam("giftNum", giftNum);
        addParam("giftId", giftId);
        // The channel id is read from NetworkUtils at send time, using the protocol's context, so it is
        // taken fresh on each call.
        addParam("channelId", NetworkUtils.getChannelId(mContext));
        // toKugouId is the recipient, while kugouId is the sender, taken from GlobalUser at call
        // time.
        addParam("kugouId", GlobalUser.getKugouId());

        super.request(configKey, url, protocolResponse);
    }
}
