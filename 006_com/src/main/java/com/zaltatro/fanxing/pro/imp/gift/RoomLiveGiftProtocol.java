/*
 * Loads gift list information for a live room. getRoomLiveGift sets the room id with putParam,
 * then calls request with ROOM_LIVE_GIFT and the value ConfigManager holds for it. The
 * JsonCallback typed with SRoomLiveGiftModel logs each outcome and passes the model or the error
 * details to the Callback if one was given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

@SuppressWarnings("unused")
public class RoomLiveGiftProtocol extends BaseProtocol {

    public RoomLiveGiftProtocol(Context context) {
        super(context);
    }

    /**
     * 获取直播间礼物列表信息
     *
     * @param roomId RoomId
     */
    public void getRoomLiveGift(int roomId, final Callback callback) {
        // roomId is passed on as given; unlike OpenLuckyBoxProtocol, which stops on -1, no value
        // is rejected here.
        putParam("roomId", roomId);
        super.request(ConfigKeys.ROOM_LIVE_GIFT, ConfigManager.getInstance().getValue(ConfigKeys.ROOM_LIVE_GIFT), new JsonCallback<SRoomLiveGiftModel>(SRoomLiveGiftModel.class) {

            public void onSuccess(SRoomLiveGiftModel object, long times) {
                Logger.info("RoomLiveGiftProtocol", "success: /json/v2/cdn/gift/roomLive");
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onError(int code, String msg, ProtocolError errType) {
                Logger.info("RoomLiveGiftProtocol", "failed: /json/v2/cdn/gift/roomLive  msg: " + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onError(code, msg, errType);
                }
            }
        });
    }


    public interface Callback extends ProtocolCallback<SRoomLiveGiftModel> {

    }

}
