/*
 * Sets and updates live notices. setNotice sends one action for a list of user ids and a show
 * type, and updateNotice sends lists to add and to remove. Both go through BaseProtocol.request,
 * expect a Boolean reply and forward the full error type to NoticeSetCallback.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.ShowType;

import java.util.List;

/**
 * 直播预告接口
 */
public class NoticeSet extends BaseProtocol {

	public NoticeSet(Context context) {
		super(context);
	}

	/**
	 * @param userIds  用户ID集合
	 * @param type     请见ShowType
	 */
	public void setNotice(List<Integer> userIds, int action, ShowType type, final NoticeSetCallback<Boolean> callback) {
		// type must be non-null, because getValue is called on it before anything is sent.
		putParam("type", type.getValue());
		putParam("userIds", userIds);
		putParam("action", action);
		super.request(ConfigKeys.SET_NOTICE, ConfigManager.getInstance().getString(ConfigKeys.SET_NOTICE),
				new JsonCallback<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg, ProtocolError errType) {
						if (callback != null) {
							// Unlike most single-result protocols, the ProtocolError is passed
							// through here.
							callback.onError(errCode, errMsg, errType);
						}
					}
				});
	}

	/**
	 * @param noticeIds   预约的用户ID集合
	 * @param unNoticeIds 取消预约的用户ID集合
	 */
	public void updateNotice(List<Integer> noticeIds, List<Integer> unNoticeIds, final NoticeSetCallback<Boolean> callback) {
		// A null or empty list is left out of the request, so only the lists with entries are
		// sent; when both are empty, the request goes out with neither key.
		if (noticeIds != null && noticeIds.size() > 0) {
			putParam("noticeIds", noticeIds);
		}
		if (unNoticeIds != null && unNoticeIds.size() > 0) {
			putParam("unNoticeIds", unNoticeIds);
		}
		super.request(ConfigKeys.UPDATE_NOTICE, ConfigManager.getInstance().getString(ConfigKeys.UPDATE_NOTICE),
				new JsonCallback<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg, ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg, errType);
						}
					}
				});
	}

	/**
	 * Unlike DataCallback, this callback also passes the ProtocolError, so callers can tell client
	 * failures from server failures.
	 */
	public interface NoticeSetCallback<T> {
		void onError(int errCode, String errMsg, ProtocolError errType);

		void onSuccess(T object);
	}
}
