/*
 * Reports a ban to the endpoint configured under FX_USER_BAN_REPORT and times the call as the
 * APM_USER_BAN record. reportBanSubmit sets six request parameters, opens the APM record, then
 * issues the request. Each JSON callback first notifies the caller and then closes the record with
 * a success flag.
 */
package com.zaltatro.fanxing.pro.report;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * Desc 禁言信息上报
 *
 */
public class UserBanReporter extends BaseProtocol {

    public interface Callback {
        void onSuccess();
        void onFailure(String msg);
    }

    public UserBanReporter(Context context) {
        super(context);
    }

    /**
     * 上报禁言信息
     *
     * @param userId      用户ID
     * @param starId      主播ID
     * @param roomId      房间号
     * @param time        禁言时长
     * @param nickName    被禁言人昵称
     * @param banType     禁言类型
     */
    public void reportBanSubmit(long userId, long starId,
                                long roomId, int time, String nickName,
                                int banType, final Callback callback) {
        // Parameters are set before request is issued; the nickname goes out under the key
        // toNickName and the type under bantype.
        putParam("userId", userId);
        putParam("starId", starId);
        putParam("roomId", roomId);
        putParam("toNickName", nickName);
        putParam("time", time);
        putParam("bantype", banType);

        // The same -2L is passed to endRecord in both callbacks below, pairing the start and end
        // of this record.
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_USER_BAN, -2L);
        super.request(ConfigKeys.FX_USER_BAN_REPORT, ConfigManager.getInstance().getString(ConfigKeys.FX_USER_BAN_REPORT),
                new JsonCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean response, long executionTimeMs) {
                        // The caller hears of success first; the Boolean body is not inspected, so
                        // any parsed reply counts as success.
                        if (callback != null) {
                            callback.onSuccess();
                        }


                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "sf", "1");
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_USER_BAN, true);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_USER_BAN, -2L);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, ProtocolError errorCode) {
                        if (callback != null) {
                            // Only the message reaches the caller; the code and error kind go to
                            // APM.
                            callback.onFailure(errMsg);
                        }


                        // REQUEST_ERROR is tagged E3 and every other error kind E2.
                        if (errorCode == ProtocolError.REQUEST_ERROR)
                        {
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "te", "E3");
                        }
                        else
                        {
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "te", "E2");
                        }


                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "position", "01");
                        // fs carries the numeric error code as text, e.g. 404 becomes "404".
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "fs", String.valueOf(errCode));
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_BAN, "sf", "1");
                        // Marked failed and closed, mirroring the success path.
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_USER_BAN, false);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_USER_BAN, -2L);
                    }
                });
    }
}
