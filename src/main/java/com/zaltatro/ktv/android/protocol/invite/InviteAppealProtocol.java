/*
 * Files an appeal against an invitation, sending the player, the invite, the invited opus and a
 * free-text reason. It returns the parsed InviteAppealResult to an InviteAppealCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.InviteAppealResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 邀约申诉
 */
public class InviteAppealProtocol extends KtvBaseProtocol {

	public InviteAppealProtocol(Context context) {
		super(context);
	}

	public interface InviteAppealCallback extends
			ResultCallback<InviteAppealResult> {
	}

	public void appealInvite(int playerId, long inviteId, long inviteOpusId,
			String reason, final InviteAppealCallback callback) {
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		addParam("inviteOpusId", inviteOpusId);
		// reason is passed as given, with no null or length check in this method.
		addParam("reason", reason);

		ConfigKey configKey = ConfigKeys.INVITE_APPEAL;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<InviteAppealResult>(
				InviteAppealResult.class) {

			@Override
			public void onSuccess(InviteAppealResult object, boolean fromCache) {
				// The result object is forwarded unchanged, and failures carry the server code,
				// message and ErrorType. A null callback makes both paths do nothing.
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
