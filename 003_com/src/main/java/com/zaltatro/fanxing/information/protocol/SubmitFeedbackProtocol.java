/*
 * Submits user feedback as one request. submitFeedback stores seven fields with put, then sends
 * them through the inherited request. The submit-feedback key both names the request and looks up
 * its configured value in ConfigManager. The reply is parsed as a Boolean and passed on to the
 * caller's SubmitCallback, which may be null.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.net.RequestCallback;
import com.zaltatro.fanxing.util.Logger;

public class SubmitFeedbackProtocol extends BaseRequest {

	public SubmitFeedbackProtocol(Context context) {
		super(context);
	}

	/**
	 * 提交用户反馈
	 * @param nickName 昵称
	 * @param starId 艺人Id
	 * @param starName 艺人名称
	 * @param roomId 房间号
	 * @param contact 联系方式
	 * @param url 图片地址
	 * @param contents 问题内容
	 */
	public void submitFeedback(String nickName, long starId, String starName, long roomId, String contact,
			String url, String contents, final SubmitCallback callback) {
		put("nickName", nickName);
		put("starId", starId);
		put("starName", starName);
		put("roomId", roomId);
		put("contact", contact);
		put("url", url);
		put("contents", contents);
		
		super.request(ConfigKeys.KEY_SUBMIT_FEEDBACK, ConfigManager.getInstance().getConfig(ConfigKeys.KEY_SUBMIT_FEEDBACK),
				new JsonCallback<Boolean>(Boolean.class) {
					{
						// Runs each time this callback is constructed, so the Hack class is loaded
						// before the request is sent.
						System.out.println(Hack.class);
					}

					@Override
					public void onSuccess(Boolean object, long times) {
						// With a null callback, the result is dropped silently.
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int statusCode, String error,
							ErrorType errType) {
						Logger.log("failed " + error);
						notifyError(statusCode, callback, error, errType);
					}

					private void notifyError(int statusCode,
							final SubmitCallback callback, String error,
							ErrorType errType) {
						if (callback != null) {
							// Protocol errors pass the server's message through unchanged. Any
							// other error type replaces it with a fixed generic network-error
							// text, but the status code and type are still kept.
							if (errType == ErrorType.PROTOCOL) {
								callback.onFail(statusCode, error, errType);
							} else {
								callback.onFail(statusCode, "网络请求错误", errType);
							}
						}
					}
				});
	}
	
	/**
	 * Fixes RequestCallback's result type to Boolean, so callers get the parsed success flag.
	 */
	public interface SubmitCallback extends RequestCallback<Boolean> {}
}
