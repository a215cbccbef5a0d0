/*
 * Requests one page of the interview history list and passes the parsed SGetInterviewList to a
 * ResultCallback, logging success and failure at debug level. The page number is the only
 * parameter, and the address is looked up in ConfigManager under INTERVIEW_HISTORY_LIST.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 获取历史列表
 */
public class GetInterviewListProtocol extends BaseProtocol {

    public GetInterviewListProtocol(Context delegate) {
        super(delegate);
    }

    public void requestInterviewList(int page, final ResultCallback<SGetInterviewList> callback) {
        // page is passed through unchecked, so a zero or negative value goes out as given.
        putParam("page", page);
        super.request(ConfigKeys.INTERVIEW_HISTORY_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.INTERVIEW_HISTORY_LIST), new JsonCallback<SGetInterviewList>(SGetInterviewList.class) {

            @Override
            public void onResponse(SGetInterviewList object, long time) {
                // The debug line is written even when callback is null, so a success log does not
                // mean anyone received the data.
                FxLog.debug("GetListProtocol", "[response success] [/json/v2/cdn/interview/history_list]");
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // errType appears only in this log line, because onFail takes just errCode and
                // msg.
                FxLog.debug("GetListProtocol", "[response fail] [/json/v2/cdn/interview/history_list]" + " msg:" + msg + " errType:" + errType);
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
