/*
 * Posts a shake lottery request for one activity and room and delivers the parsed
 * FxShakeLotteryEntity to a caller's callback. loadLottery first records actId and roomId through
 * addParam. It then calls requestPost with the SHAKE_LOTTERY key and the value ConfigManager holds
 * for that key. The JsonCallback maps the reply to the entity class, logs each outcome and
 * forwards it when the ProtocolCallback is non-null.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class FxShakeLotteryProtocol extends BaseRequest {

    public FxShakeLotteryProtocol(Context context) {
        super(context);
    }

    /**
     * 摇一摇
     * 
     * @param actId
     *            活动id
     * @param roomId
     *            房间id
     */
    public void loadLottery(int actId, int roomId, final ProtocolCallback<FxShakeLotteryEntity> callback) {
        // Both ids are added before requestPost is called, so they are set before the request is
        // issued.
        addParam("actId", actId);
        addParam("roomId", roomId);

        requestPost(ConfigKeys.SHAKE_LOTTERY, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_LOTTERY),
                new JsonCallback<FxShakeLotteryEntity>(FxShakeLotteryEntity.class) {
                    @Override
                    public void onSuccess(FxShakeLotteryEntity configModel, long time) {
                        Logger.debug("FxShakeGetMyShakeLotteryProtocol", "request->success..");
                        // A null callback is tolerated: the result is then only logged, and the
                        // time value goes unused.
                        if (callback != null) {
                            callback.onSuccess(configModel);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError errorType) {
                        Logger.debug("FxShakeGetMyShakeLotteryProtocol", "request->fail..code:" + errorCode + ";msg:"
                                + errorMsg);
                        // The ProtocolError type is not forwarded, so callers can tell failures
                        // apart only by code and message.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }
}
