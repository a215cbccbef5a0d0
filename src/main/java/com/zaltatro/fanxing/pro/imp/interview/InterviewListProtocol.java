/*
 * Loads one page of interview history, decoded as SGetInterviewList, from the configured
 * history-list endpoint. Both outcomes are logged before being relayed to a ResultCallback, which
 * gets the data on success or the code and message on failure.
 */
package com.zaltatro.fanxing.pro.imp.interview;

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
 * 协议封装
 */
public class InterviewListProtocol extends BaseProtocol{
	
	public InterviewListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * page is sent unchanged as the page parameter with no range check here, so callers must pass
	 * a value the endpoint accepts; a null callback leaves only the log lines.
	 */
	public void getInterviewList(int page, final ResultCallback<SGetInterviewList> callback){
		addParam("page", Integer.valueOf(page));
        // The URL is resolved first so the same config key names both the request and its address.
        String api = ConfigManager.getInstance().getString(ConfigKeys.INTERVIEW_HISTORY_LIST);
        super
                .request(ConfigKeys.INTERVIEW_HISTORY_LIST, api, new JsonCallback<SGetInterviewList>(
                        SGetInterviewList.class) {

                    @Override
                    public void onSuccess(SGetInterviewList data, long time) {
                        Logger.info("GetListProtocol",
                                "[response success] [/json/v2/cdn/interview/history_list]");

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError errType) {
                        // The log line carries the message and the error type, though the callback
                        // receives only code and message.
                        Logger.info("GetListProtocol",
                                "[response fail] [/json/v2/cdn/interview/history_list]"
                                        + " msg:" + msg + " errType:" + errType);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
		
	}
}
