/*
 * Loads a user's profile from the address configured under USER_INFO in one of two ways.
 * requestUserInfo sends the viewer and author Kugou ids by POST and delivers a decoded UserInfo to
 * a ResultCallback. fetch sends either a Kugou id or a user id together with a type, decodes an
 * SGetUserInfo and delivers it to the nested UserInfoCallback. Both build their JsonCallback
 * inline and forward the result without changing it.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SGetUserInfo;

/**
 * 自己主播的个人信息
 */
public class UserInfoProtocol extends BaseProtocol {

	public UserInfoProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}


	/**
	 * Both ids are added in this order, and the post flag is set before sending; the caller's
	 * callback is used without a null check.
	 */
	public void requestUserInfo(long viewerKugouId, long authorKugouId,
			final ResultCallback<UserInfo> callback) {

		addParam("", viewerKugouId);
		addParam("", authorKugouId);
		setPost(true);
		super.request(ConfigKeys.USER_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.USER_INFO),
				new JsonCallback<UserInfo>(UserInfo.class) {

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						// Only the code and message reach the ResultCallback; the ProtocolError is
						// dropped here, while fetch keeps it.
						callback.onFail(error, errMsg);
					}

					@Override
					public void onSuccess(UserInfo result, long time) {
						callback.onSuccess(result);
					}
				});
	}

	/** What {@link #fetch} hands a user's profile to. */
	public interface UserInfoCallback {
		void onSuccess(SGetUserInfo data);

		void onError(int errorCode, String errorMessage, ProtocolError error);
	}

	/**
	 * A user's profile, by Kugou id or, when that is 0, by live-show user id; type tells the
	 * server whose page asks (the user's own or a viewer's).
	 */
	public void fetch(int kugouId, int userId, int type, final UserInfoCallback callback) {
		// A nonzero kugouId takes precedence: fetch(7, 42, 1, cb) sends kugouId 7 and type 1 and
		// never sends userId, while fetch(0, 42, 1, cb) sends userId 42 and type 1.
		if (kugouId != 0) {
			addParam("kugouId", kugouId);
		} else {
			addParam("userId", userId);
		}
		addParam("type", type);
		// setPost is not called on this path, so the request goes with whatever post setting the
		// instance has at that moment.
		super.request(ConfigKeys.USER_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.USER_INFO),
				new JsonCallback<SGetUserInfo>(SGetUserInfo.class) {

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						// Unlike requestUserInfo, this path allows a null callback and drops the
						// outcome without any error.
						if (callback != null) {
							callback.onError(error, errMsg, err);
						}
					}

					@Override
					public void onSuccess(SGetUserInfo result, long time) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}
				});
	}
}
