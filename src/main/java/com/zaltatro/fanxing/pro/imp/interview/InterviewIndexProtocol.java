package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/** Asks for the star-interview index (the current show) for a user. */
public class InterviewIndexProtocol extends BaseProtocol {

    public InterviewIndexProtocol(Context context) {
        super(context);
    }

    public void getInterviewIndex(int userId, final ResultCallback<SGetInterviewIndex> callback) {
        addParam("userId", userId);
        request(ConfigKeys.INTERVIEW_INDEX, ConfigManager.getInstance().getConfig(ConfigKeys.INTERVIEW_INDEX),
                new JsonCallback<SGetInterviewIndex>(SGetInterviewIndex.class) {
                    @Override
                    public void onSuccess(SGetInterviewIndex data, long time) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }
}
