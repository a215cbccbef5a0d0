/*
 * Sends a report against a star with its type, notes and an image URL, and returns the server's
 * Boolean answer. The five values are put before request goes to REPORT_STAR. Failures are sent
 * through a private helper that decides which message reaches the caller.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class ReportStarProtocol extends BaseProtocol {

	public interface ReportStarCallback extends ProtocolCallback<Boolean> {
	}
	
	public ReportStarProtocol(Context context) {
		super(context);
	}
	
	/**
	 * All five values are put as given, including nulls. No check is done here on reportType or on
	 * any of the strings.
	 */
	public void report(long starId,int reportType,String note,String reportNote,String imgurl,final ReportStarCallback callback) {
		put("starId", starId);
		put("reportType", reportType);
		put("note", note);
		put("reportNote", reportNote);
		put("imgurl", imgurl);
		super.request(ConfigKeys.REPORT_STAR, ConfigManager.getInstance().getString(ConfigKeys.REPORT_STAR), new JsonCallback<Boolean>(
				Boolean.class) {

			@Override
			public void onSuccess(Boolean object, long rawContentLength) {
				// The Boolean comes from the response as parsed by JsonCallback, and it is
				// forwarded without being checked for null or false.
				if(callback != null) {
					callback.onSuccess(object);
				}				
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				// Failure handling is kept in notifyFailure, so the anonymous callback only logs
				// before handing off.
				notifyFailure(errCode, callback, errMsg, errType);
			}
		});

	}
	
	/**
	 * When callback is null, the failure is ignored apart from the log line already written. Only
	 * SERVER_ERROR keeps errMsg, and every other type gets the fixed text with the original code
	 * and type.
	 */
	private void notifyFailure(int code, ReportStarCallback callback,String errMsg,ProtocolError errType) {
		if (callback != null) {
			if (errType == ProtocolError.SERVER_ERROR) {
				callback.onFailure(code, errMsg, errType);
			} else {
				callback.onFailure(code, "网络请求错误", errType);
			}
		}
	}
}
