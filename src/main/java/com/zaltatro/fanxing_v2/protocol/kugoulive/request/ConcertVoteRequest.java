package com.zaltatro.fanxing_v2.protocol.kugoulive.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/** Sends the user's vote: one option of a subject, or the chosen options. */
public class ConcertVoteRequest extends BaseProtocol {

    public ConcertVoteRequest(Context context) {
        super(context);
    }

    public void sendVote(long concertId, int concertType, long roomId, long ticketNum, long optionId, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("roomId", roomId);
        putParam("ticketNum", ticketNum);
        putParam("optionId", optionId);
        request(ConfigKeys.KUGOULIVE_VOTE, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_VOTE), callback);
    }

    public void sendVote(long concertId, int concertType, long roomId, String optionIds, JsonCallback<?> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        putParam("roomId", roomId);
        putParam("optionIds", optionIds);
        request(ConfigKeys.KUGOULIVE_VOTE, ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_VOTE), callback);
    }
}
