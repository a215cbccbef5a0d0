/*
 * Queries a player's invitation credit status through the INVITE_CREDIT endpoint and returns the
 * parsed InviteCreditInfo to an InviteCreditCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取邀约分成状态
 */
public class InviteCreditProtocol extends KtvBaseProtocol {

	public InviteCreditProtocol(Context context) {
		super(context);
	}

	public interface InviteCreditCallback extends
			ResultCallback<InviteCreditInfo> {
	}

	public void queryInviteCredit(int playerId,
			final InviteCreditCallback callback) {

		// playerId is the only parameter. Unlike InviteAchievementProtocol, the endpoint is the
		// same for any player.
		addParam("playerId", playerId);

		ConfigKey configKey = ConfigKeys.INVITE_CREDIT;
		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<InviteCreditInfo>(
				InviteCreditInfo.class) {

			@Override
			public void onSuccess(InviteCreditInfo object, boolean fromCache) {
				// fromCache is dropped before the callback. A null callback ignores the reply and
				// any failure.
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
