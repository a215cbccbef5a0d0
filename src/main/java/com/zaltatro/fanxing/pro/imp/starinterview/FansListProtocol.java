/*
 * Fetches the interview fan list for a user and passes the parsed result to a caller's
 * ResultCallback. fetchFansList adds the userId parameter, then sends the request under the
 * INTERVIEW_FANS_LIST config key, to the URL ConfigManager gives for that key. A JsonCallback
 * parses the response into SGetInterviewFansInfoModel, logs the outcome, and forwards it to the
 * caller's callback when one was given.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 
 * <歌迷信息>
 *
 */
public class FansListProtocol extends BaseProtocol{

    public FansListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * The parameter is added before request so that it goes with this call; a null callback is
     * allowed and only skips delivery.
     */
    public void fetchFansList(int userId, final ResultCallback<SGetInterviewFansInfoModel> callback){
        addParam("userId", userId);
        super.request(ConfigKeys.INTERVIEW_FANS_LIST, ConfigManager.getInstance().getUrl(ConfigKeys.INTERVIEW_FANS_LIST), new JsonCallback<SGetInterviewFansInfoModel>(SGetInterviewFansInfoModel.class) {

            @Override
            public void onSuccess(SGetInterviewFansInfoModel obj, long serverTime) {
                // The log tag and path are fixed strings, so both log lines stay the same whatever
                // URL ConfigManager returns.
                Logger.info("InterviewFansListProtocol", "[response success] [/json/v2/cdn/interview/getInterviewFansList]");

                if (callback != null){
                    callback.onSuccess(obj);
                }
            }

            @Override
            public void onFail(int errType, String msg, ProtocolError error) {
                Logger.info("InterviewFansListProtocol", "[response fail] [/json/v2/cdn/interview/getInterviewFansList] msg:" + msg
                        + " errType:" + error);

                // ResultCallback.onFail takes only the type and message, so the ProtocolError is
                // dropped here; it appears only in the log line above.
                if (callback != null){
                    callback.onFail(errType, msg);
                }
            }
        });
    }
}
