/*
 * Submits report material about an anchor. submitStarFeedback puts the reporter's nickname, the
 * anchor's id and name, the room id, contact details, a material link and extra notes, then posts
 * them to the URL under ConfigKeys.STAR_FEEDBACK. The reply is parsed as a Boolean for
 * FeedbackCallback, and failures are logged and mapped by notifyFailure.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 提交主播举报资料的协议
 *
 */
public class StarFeedbackProtocol extends BaseProtocol {

	public interface FeedbackCallback extends ProtocolCallback<Boolean> {
	}

	public StarFeedbackProtocol(Context context) {
		super(context);
	}

	/**
	 * 提交举报资料
	 * 
	 * @param nickName
	 *            用户昵称
	 * @param starId
	 *            主播账号
	 * @param starName
	 *            主播昵称
	 * @param roomId
	 *            房间id
	 * @param contact
	 *            联系方式
	 * @param url
	 *            资料链接等
	 * @param contents
	 *            补充说明
	 */
	public void submitStarFeedback(String nickName, long starId, String starName, long roomId,
								   String contact, String url, String contents, final FeedbackCallback callback) {
		// All seven values are put as given, with no null or empty substitution, unlike the
		// keyword handling in FansListProtocol.
		put("nickName", nickName);
		put("starId", starId);
		put("starName", starName);
		put("roomId", roomId);
		put("contact", contact);
		put("url", url);
		put("contents", contents);

		super.request(ConfigKeys.STAR_FEEDBACK, ConfigManager.getInstance().getString(ConfigKeys.STAR_FEEDBACK),
				new JsonCallback<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String message, ProtocolError errType) {
						FxLog.error("failed " + message);
						notifyFailure(code, callback, message, errType);
					}

					// The callback parameter shadows the captured one but receives the same object
					// from onFail. Server errors keep the server's message, other error types get
					// the fixed network-error text, and a null callback does nothing.
					private void notifyFailure(int code, FeedbackCallback callback, String message,
											   ProtocolError errType) {
						if (callback != null) {
							if (errType == ProtocolError.SERVER) {
								callback.onFail(code, message, errType);
							} else {
								callback.onFail(code, "网络请求错误", errType);
							}
						}
					}
				});
	}
}
