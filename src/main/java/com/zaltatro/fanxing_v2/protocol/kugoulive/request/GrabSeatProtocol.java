package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Takes a seat of the concert for a number of tickets. */
public class GrabSeatProtocol extends BaseProtocol {

    public GrabSeatProtocol(Context context) {
        super(context);
    }

    public void grabSeat(long concertId, int concertType, long roomId, int ticketNum, long seatId, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("roomId", roomId);
        putParam("ticketNum", ticketNum);
        putParam("seatId", seatId);
        request(ConfigKeys.CONCERT_SEAT_BOOK, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_SEAT_BOOK), callback);
    }
}
