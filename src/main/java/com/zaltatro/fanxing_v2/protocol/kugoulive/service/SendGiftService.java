package com.zaltatro.fanxing_v2.protocol.kugoulive.service;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Sends a gift to a guest of the concert. */
public class SendGiftService extends BaseProtocol {

    public SendGiftService(Context context) {
        super(context);
    }

    public void request(long concertId, int concertType, long toKugouId, long roomId, int giftNum, long giftId, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("toKugouId", toKugouId);
        putParam("roomId", roomId);
        putParam("giftNum", giftNum);
        putParam("giftId", giftId);
        request(ConfigKeys.CONCERT_GIFT_SEND, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_GIFT_SEND), callback);
    }
}
