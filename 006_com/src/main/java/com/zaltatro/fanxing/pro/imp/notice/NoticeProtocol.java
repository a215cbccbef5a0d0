/*
 * Changes notice settings for users. updateUserNotice sends one notice type and action for a list
 * of user ids, while updateNoticeList sends lists of ids to turn on and off in a single request.
 * Each method sets its parameters and calls request with its own config key and the value
 * ConfigManager holds for it. The Boolean result or the error details then go back through the
 * generic Callback.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.NoticeType;

import java.util.List;

@SuppressWarnings("unused")
public class NoticeProtocol extends BaseProtocol {
	public NoticeProtocol(Context context) {
		super(context);
	}

	/**
	 * 更改用户提醒状态
	 */
	public void updateUserNotice(List<Integer> anchorId, int contactType, NoticeType noticeType, final Callback<Boolean> callback) {
		// noticeType is dereferenced for its value, so a null noticeType throws
		// NullPointerException before any request is made.
		putParam("type", noticeType.getValue());
		// The list is put under "userIds" as it is; unlike updateNoticeList, a null or empty list
		// is not filtered out.
		putParam("userIds", anchorId);
		putParam("action", contactType);
		super.request(ConfigKeys.UPDATE_USER_NOTICE, ConfigManager.getInstance().getValue(ConfigKeys.UPDATE_USER_NOTICE), new JsonCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(code, msg, errType);
				}
			}
		});
	}
	
	/**
	 * 批量更改用户提醒状态
	 */
	public void updateNoticeList(List<Integer> noticeIds, List<Integer> unNoticeIds, final Callback<Boolean> callback) {
		// Null or empty lists are left out of the parameters; for example, noticeIds=[1,2] with
		// unNoticeIds=[] sends only noticeIds, and with both empty the request is still sent with
		// neither key.
		if (noticeIds != null && noticeIds.size() > 0) {
			putParam("noticeIds", noticeIds);
		}
		if (unNoticeIds != null && unNoticeIds.size() > 0) {
			putParam("unNoticeIds", unNoticeIds);
		}
		super.request(ConfigKeys.UPDATE_NOTICE_LIST, ConfigManager.getInstance().getValue(ConfigKeys.UPDATE_NOTICE_LIST), new JsonCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(code, msg, errType);
				}
			}
		});
	}
	
	/**
	 * Callback is generic so each method can choose its result type; both methods here use Boolean
	 * and pass the parsed value straight to onSuccess.
	 */
	public static interface Callback<T> {
		/** 获取成功 */
		void onSuccess(T object);

		/** 获取失败 */
		void onError(int code, String msg, ProtocolError errType);
	}
}
