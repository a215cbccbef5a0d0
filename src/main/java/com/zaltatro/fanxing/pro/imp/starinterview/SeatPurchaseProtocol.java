/*
 * Sends a seat purchase for a user in a room and reports the server's Boolean reply through a
 * PurchaseCallback. buySeat adds four parameters, then sends the request under the BUY_SEAT config
 * key. A JsonCallback parses the response body as a Boolean and passes it on, or passes the
 * failure details on, to the callback when one is given.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * <购买座位>
 * 
 * 
 */
public class SeatPurchaseProtocol extends BaseProtocol {
    public SeatPurchaseProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The price argument is sent under the parameter name "cost", and the four parameters are
     * added before request so that they go with this call.
     */
    public void buySeat(int roomId, int seatId, int price,
            long userId, final PurchaseCallback callback) {
        // userId is boxed as a Long, so it keeps its full long value rather than being narrowed to
        // an int.
        addParam("userId", Long.valueOf(userId));
        addParam("cost", price);
        addParam("roomId", roomId);
        addParam("seatId", seatId);
        super.request(ConfigKeys.BUY_SEAT, ConfigManager.getInstance()
                .getUrl(ConfigKeys.BUY_SEAT),
                new JsonCallback<Boolean>(Boolean.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean obj, long serverTime) {
                        // obj is the parsed Boolean, passed on exactly as JsonCallback delivered
                        // it.
                        if (callback != null)
                            callback.onSuccess(obj);
                    }

                    @Override
                    public void onFail(int errType, String msg,
                            ProtocolError error) {
                        if (callback != null)
                            callback.onFail(errType, msg, error);
                    }

                });
    }

    /**
     * Adds no methods; it only fixes ProtocolCallback's type to Boolean, so callers of buySeat can
     * name the callback type briefly.
     */
    public static abstract interface PurchaseCallback extends
            ProtocolCallback<Boolean> {

    }
}
