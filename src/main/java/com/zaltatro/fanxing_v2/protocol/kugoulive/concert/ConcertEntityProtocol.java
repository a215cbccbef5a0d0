package com.zaltatro.fanxing_v2.protocol.kugoulive.concert;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;

/** A concert's page data (title, share text and picture) by its id and type. */
public class ConcertEntityProtocol extends BaseProtocol {

    public ConcertEntityProtocol(Context context) {
        super(context);
    }

    public void requestEntity(long concertId, int concertType, JsonCallback<LiveRoomEntity> callback) {
        putParam("concertId", concertId);
        putParam("concertType", concertType);
        request(ConfigKeys.CONCERT_DETAIL, ConfigManager.getInstance().getString(ConfigKeys.CONCERT_DETAIL), callback);
    }
}
