/*
 * Submits user feedback with room and star details and a contact string, and returns the server's
 * Boolean answer. The seven fields are put before request goes to SUBMIT_FEEDBACK. The success
 * path forwards the parsed Boolean, and failures go through the private notifyFailure helper.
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

public class SubmitFeedbackProtocol extends BaseProtocol {

	public interface SubmitFeedbackCallback extends ProtocolCallback<Boolean> {
	}
	
	public SubmitFeedbackProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Every argument is put under a key of the same name, with no null or length checks. For
	 * example, roomId 0 is sent as 0.
	 */
	public void submit(String nickName,long starId,String starName,long roomId,String contact,String url,
			String contents,final SubmitFeedbackCallback callback) {
		put("nickName", nickName);
		put("starId", starId);
		put("starName", starName);
		put("roomId", roomId);
		put("contact", contact);
		put("url", url);
		put("contents", contents);
		super.request(ConfigKeys.SUBMIT_FEEDBACK, ConfigManager.getInstance().getString(ConfigKeys.SUBMIT_FEEDBACK), new JsonCallback<Boolean>(
				Boolean.class) {

			@Override
			public void onSuccess(Boolean object, long rawContentLength) {
				// The parsed Boolean is passed on as it is. A false value still arrives through
				// onSuccess, not onFailure.
				if(callback != null) {
					callback.onSuccess(object);
				}				
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				// Logging happens first, and the helper then decides which message the caller
				// sees.
				notifyFailure(errCode, callback, errMsg, errType);
			}
		});

	}
	
	/**
	 * When callback is null, nothing is reported. SERVER_ERROR keeps the server's message, and any
	 * other error type is replaced with the fixed text while the code and type are kept.
	 */
	private void notifyFailure(int code, SubmitFeedbackCallback callback,String errMsg,ProtocolError errType) {
		if (callback != null) {
			if (errType == ProtocolError.SERVER_ERROR) {
				callback.onFailure(code, errMsg, errType);
			} else {
				callback.onFailure(code, "网络请求错误", errType);
			}
		}
	}
}
