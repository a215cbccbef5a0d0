/*
 * Sends a report carrying user, star and room ids to the endpoint configured under
 * FX_USER_SHUTUP_REPORT, timing the call as the APM_USER_SHUTUP record. reportShutupSubmit sets
 * the three ids, opens the record, then issues the request. Each callback notifies the caller
 * before closing the record with a success flag.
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
 * Desc 用户被请出上报
 *
 */

public class UserShutupReporter extends BaseProtocol {

    public interface Callback {
        void onSuccess();
        void onFailure(String msg);
    }

    public UserShutupReporter(Context context) {
        super(context);
    }

    /**
     * 上报请出用户信息
     *
     * @param userId      用户ID
     * @param starId      主播ID
     * @param roomId      房间号
     */
    public void reportShutupSubmit(long userId, long starId,
                                   long roomId, final Callback callback) {
        putParam("userId", userId);
        putParam("starId", starId);
        putParam("roomId", roomId);

        // The same -2L is given to endRecord in both callbacks, pairing this start with its end.
        ApmManager.getInstance().startRecord(ApmDataEnum.APM_USER_SHUTUP, -2L);
        super.request(ConfigKeys.FX_USER_SHUTUP_REPORT, ConfigManager.getInstance().getString(ConfigKeys.FX_USER_SHUTUP_REPORT),
                new JsonCallback<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean response, long executionTimeMs) {
                        // The Boolean body is not examined; any successful parse is reported as
                        // success.
                        if (callback != null) {
                            callback.onSuccess();
                        }

                         
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "sf", "1");
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_USER_SHUTUP, true);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_USER_SHUTUP, -2L);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, ProtocolError errorCode) {
                        if (callback != null) {
                            // The caller receives only the message; the code and kind are recorded
                            // for APM instead.
                            callback.onFailure(errMsg);
                        }


                        // REQUEST_ERROR is tagged E3 and all other error kinds E2.
                        if (errorCode == ProtocolError.REQUEST_ERROR)
                        {
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "te", "E3");
                        }
                        else
                        {
                            ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "te", "E2");
                        }


                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "position", "01");
                        // fs holds the error code as text, e.g. 500 becomes "500".
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "fs", String.valueOf(errCode));
                        ApmManager.getInstance().addParam(ApmDataEnum.APM_USER_SHUTUP, "sf", "1");
                        // Marked failed and closed, as on the success path.
                        ApmManager.getInstance().setSuccess(ApmDataEnum.APM_USER_SHUTUP, false);
                        ApmManager.getInstance().endRecord(ApmDataEnum.APM_USER_SHUTUP, -2L);
                    }
                });
    }

}
