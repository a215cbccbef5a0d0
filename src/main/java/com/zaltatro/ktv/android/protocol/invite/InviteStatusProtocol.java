/*
 * Fetches a player's invite button status as a Boolean from the INVITE_STATUS endpoint and hands
 * it to an InviteStatusCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取邀约按钮状态
 */
public class InviteStatusProtocol extends KtvBaseProtocol {

	public InviteStatusProtocol(Context context) {
		super(context);
	}

	public interface InviteStatusCallback extends ResultCallback<Boolean> {
	}

	public void checkInvite(int playerId, final InviteStatusCallback callback) {
		// playerId is the only parameter sent.
		addParam("playerId", playerId);

		ConfigKey configKey = ConfigKeys.INVITE_STATUS;
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// The Boolean is passed on as an object without unboxing, so null arrives as null.
				// fromCache is dropped, and a null callback ignores both outcomes.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

}
