/*
 * Checks whether a player has accepted an invitation by sending playerId and targetId. It returns
 * the parsed SAcceptInviteType to an AcceptInviteTypeCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 检测是否接受过邀请
 */
public class AcceptInviteTypeProtocol extends KtvBaseProtocol {

	public AcceptInviteTypeProtocol(Context context) {
		super(context);
	}

	public interface AcceptInviteTypeCallback extends
			ResultCallback<SAcceptInviteType> {
	}

	/**
	 * Both ids are ints and go to the ACCEPT_INVITE_TYPE endpoint, which ConfigUrls resolves on
	 * each call.
	 */
	public void acceptInviteType(int playerId, int targetId,
			final AcceptInviteTypeCallback callback) {

		addParam("playerId", playerId);
		addParam("targetId", targetId);
		ConfigKey configKey = ConfigKeys.ACCEPT_INVITE_TYPE;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<SAcceptInviteType>(
				SAcceptInviteType.class) {

			@Override
			public void onSuccess(SAcceptInviteType object, boolean fromCache) {
				// The reply object goes to the caller unchanged, and error code, message and
				// ErrorType pass straight through to onFail. A null callback drops both.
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
