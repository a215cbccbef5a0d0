/*
 * Requests the fan list for an interview and passes the parsed SGetInterviewFansInfoModel, or the
 * error code and message, to a ResultCallback, logging each outcome at debug level. The request's
 * address is read from ConfigManager under the INTERVIEW_FANS_LIST key.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class InterviewFansListProtocol extends BaseProtocol {

    public InterviewFansListProtocol(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void requestInterviewFans(int channelId, final ResultCallback<SGetInterviewFansInfoModel> callback) {
        // The channel id is sent under the parameter name userId, so the server reads it as a user
        // id.
        putParam("userId", channelId);
        // The config key both tags the request and supplies its address from ConfigManager.
        super.sendRequest(ConfigKeys.INTERVIEW_FANS_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.INTERVIEW_FANS_LIST),
                new JsonCallback<SGetInterviewFansInfoModel>(SGetInterviewFansInfoModel.class) {

                    @Override
                    public void onSuccess(SGetInterviewFansInfoModel object, long times) {
                        // The logged path is a fixed string, so it will not follow the address if
                        // configuration points elsewhere.
                        FxLog.debug("InterviewFansListProtocol",
                                "[response success] [/json/v2/cdn/interview/getInterviewFansList]");
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    public void onFail(int errorCode, String msg, ProtocolError errType) {
                        // The error type appears only in this log line; the callback below
                        // receives just code and message.
                        FxLog.debug(
                                "InterviewFansListProtocol",
                                "[response fail] [/json/v2/cdn/interview/getInterviewFansList] msg:" + msg
                                        + " errType:" + errType);
                        // A null callback is allowed; the failure is then only logged.
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }
}
