/*
 * Sends a seat charge request naming user, room, seat and amount, and reports the server's Boolean
 * result or the failure to a SeatCostCallback. Its address comes from ConfigManager under the
 * SEAT_COST key.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

/**
 * 座位扣费
 * 
 */
public class SeatCostProtocol extends BaseProtocol {
    public SeatCostProtocol(Context aty) {
        super(aty);
    }

    /**
     * The long uid goes out as userId, and roomid and seatid as roomId and seatId.
     */
    public void requestSeatCost(int roomid, int seatid, int cost, long uid, final SeatCostCallback callback) {
        putParam("userId", uid);
        putParam("cost", cost);
        putParam("roomId", roomid);
        putParam("seatId", seatid);
        // The response body is parsed as a single Boolean.
        super.sendRequest(ConfigKeys.SEAT_COST, ConfigManager.getInstance().getConfig(ConfigKeys.SEAT_COST),
                new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onSuccess(Boolean object, long times) {
                // With a null callback the result is discarded.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFail(int errorCode, String msg, ProtocolError errType) {
                if (callback != null) {
                    // Unlike the other protocols in this package, the ProtocolError type is passed
                    // through, so callers can tell kinds of failure apart.
                    callback.onFail(errorCode, msg, errType);
                }
            }
        });
    }

    /**
     * Adds no methods; it fixes ProtocolCallback's result type to Boolean for this request.
     */
    public interface SeatCostCallback extends ProtocolCallback<Boolean> {
    }
}
