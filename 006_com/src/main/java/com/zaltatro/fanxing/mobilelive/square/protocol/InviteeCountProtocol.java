/*
 * Requests the invitee count for a room and user from a URL taken from config, with common
 * parameters added. The JSON reply is parsed by Gson into InviteeCount, whose field "a" becomes
 * the count passed to ResultCallback.onSuccess. Failures are forwarded to ResultCallback.onFail
 * with the code and message. A null callback makes both outcomes no-ops.
 */
package com.zaltatro.fanxing.mobilelive.square.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取邀请人数的协议
 */
public class InviteeCountProtocol extends BaseProtocol {

    private static final String TAG = InviteeCountProtocol.class.getSimpleName();

    public InviteeCountProtocol(Context context) {
        super(context);
        setNeedCommonParams(true);
    }

    /**
     * 请求数据
     */
    public void requestInviteeCount(final int kugouId, int roomId, final ResultCallback<Integer> callback) {
        // Both ids are sent as request parameters next to the common ones enabled in the
        // constructor.
        putParam("roomId", roomId);
        putParam("kugouId", kugouId);

        // The config key is both the request's identifier and the key used to look up its URL.
        super.request(ConfigKeys.MOBILE_LIVE_INVITEE_COUNT,
                ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_INVITEE_COUNT),
                new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String result, long times) {
                if (callback != null) {
                    LogUtil.debug(TAG, "MobileLiveProtocal --> success" + result);
                    Gson g = new Gson();
                    // Gson maps JSON key "a" to count; if the key is absent the count stays 0.
                    InviteeCount inviteeCount = g.fromJson(result, InviteeCount.class);
                    // Exceptions thrown inside this block, including those from the callback, are
                    // printed, and no other callback runs.
                    try {
                        LogUtil.debug(TAG, "MobileLiveProtocal --> success" + kugouId + ":" + inviteeCount.getCount());
                        callback.onSuccess(inviteeCount.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError what) {
                if (callback != null) {
                    LogUtil
                            .debug(TAG, TAG + "--> fail" + errMsg + what);
                    // Only the code and message are forwarded; the ProtocolError value is just
                    // logged.
                    callback.onFail(errCode, errMsg);
                }

            }

        });
    }

    /**
     * Target type for the reply JSON, read only through getCount.
     */
    class InviteeCount {
        // 与服务端返回的JSON字段名对应
        @SerializedName("a")
        int count;

        public int getCount() {
            return count;
        }
    }

}
