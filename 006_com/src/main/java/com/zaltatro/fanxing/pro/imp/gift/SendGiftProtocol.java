/*
 * Sends a gift or star points from one user to another and times the call with ApmManager.
 * sendGift and sendStar each set their parameters, record and start the SEND_GIFT APM entry, then
 * call request with their own config key. On success the caller is told first, then the entry is
 * recorded, marked true and stopped; on error only a log line and the caller's onError run. The
 * response body is read as a String and not passed on.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

@SuppressWarnings({"deprecation", "unused"})
public class SendGiftProtocol extends BaseProtocol {
    public SendGiftProtocol(Context context) {
        super(context);
    }

    /**
     * 赠送礼物接口
     *
     * @param toUserid
     * @param giftId
     * @param num
     * @param roomId
     * @param callback
     */
    public void sendGift(long toUserid, int giftId, int num, int roomId, int isCustom, final Callback callback) {
        // The sender is always the current global user from GlobalUser.getFanxingId(), whereas
        // sendStar takes fromId as a parameter.
        putParam("fromId", GlobalUser.getFanxingId());
        putParam("toId", toUserid);
        putParam("giftId", giftId);
        putParam("num", num);
        putParam("roomId", roomId);
        putParam("isCustom", isCustom);

        // record and then start with the same arguments open the SEND_GIFT measurement; the
        // matching stop with -2L is reached only in onSuccess.
        ApmManager.getInstance().record(ApmDataEnum.SEND_GIFT, -2L);
        ApmManager.getInstance().start(ApmDataEnum.SEND_GIFT, -2L);
        super.request(ConfigKeys.SEND_GIFT, ConfigManager.getInstance().getValue(ConfigKeys.SEND_GIFT), new JsonCallback<String>(String.class) {
            public void onSuccess(String result, long times) {
                Logger.info("SendGiftProtocol", "success: /json/v2/gift/sendGift");
                if (callback != null) {
                    // The caller is notified before APM is updated, so an exception thrown from
                    // the caller's onSuccess would skip the record, setResult and stop calls
                    // below.
                    callback.onSuccess(true, null);
                }
                ApmManager.getInstance().record(ApmDataEnum.SEND_GIFT, "sf", "1");
                ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);
                ApmManager.getInstance().stop(ApmDataEnum.SEND_GIFT, -2L);
            }

            public void onError(int code, String msg, ProtocolError errType) {
                Logger.info("SendGiftProtocol", "failed: /json/v2/gift/sendGift msg:" + msg + " errType:" + errType);
                if (callback != null) {
                    // errType is not passed on, because this Callback's onError takes only code
                    // and msg.
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 赠送星光值接口
     *
     * @param roomId
     * @param callback
     */
    public void sendStar(long fromId, long toId, int roomId, long num, final Callback callback) {
        putParam("fromId", fromId);
        putParam("toId", toId);
        putParam("roomId", roomId);
        putParam("num", num);
        // Only sendStar turns caching off here; sendGift leaves whatever setting the instance
        // already had.
        setNeedCache(false);

        // Star sending is timed under the same SEND_GIFT entry as sendGift, so this key does not
        // tell the two apart.
        ApmManager.getInstance().record(ApmDataEnum.SEND_GIFT, -2L);
        ApmManager.getInstance().start(ApmDataEnum.SEND_GIFT, -2L);

        super.request(ConfigKeys.SEND_STAR, ConfigManager.getInstance().getValue(ConfigKeys.SEND_STAR), new JsonCallback<String>(String.class) {
            public void onSuccess(String result, long times) {
                // Unlike sendGift, the raw response string is added to the success log.
                Logger.info("sendStarWithNewProtocol", "success: /json/v2/gift/sendStar res" + result);
                if (callback != null) {
                    callback.onSuccess(true, null);
                }
                ApmManager.getInstance().record(ApmDataEnum.SEND_GIFT, "sf", "1");
                ApmManager.getInstance().setResult(ApmDataEnum.SEND_GIFT, true);
                ApmManager.getInstance().stop(ApmDataEnum.SEND_GIFT, -2L);
            }

            public void onError(int code, String msg, ProtocolError errType) {
                // Failures here are logged at error level, while sendGift logs its failures at
                // info level.
                Logger.error("sendStarWithNewProtocol", "failed: /json/v2/gift/sendStar msg:" + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    // Both methods in this class always call onSuccess with true and null, so only onError carries
    // details back.
    public interface Callback {

        void onSuccess(boolean s, String msg);

        void onError(int code, String msg);
    }

}
