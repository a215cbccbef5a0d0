/*
 * Accepts an invitation by sending playerId and inviteId to the ACCEPT_INVITE endpoint. It then
 * returns the parsed AcceptInvite result to an AcceptInviteCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 接受邀请
 */
public class AcceptInviteProtocol extends KtvBaseProtocol {

	public AcceptInviteProtocol(Context context) {
		super(context);
	}

	public interface AcceptInviteCallback extends ResultCallback<AcceptInvite> {
	}

	/**
	 * inviteId is a long while playerId is an int. Both are added before the request, and the
	 * method keeps no other state.
	 */
	public void acceptInvite(int playerId, long inviteId,
			final AcceptInviteCallback callback) {

		addParam("playerId", playerId);
		addParam("inviteId", inviteId);

		ConfigKey configKey = ConfigKeys.ACCEPT_INVITE;

		final String url = ConfigUrls.getUrl(configKey);

		super.request(configKey, url, new JsonProtocolListener<AcceptInvite>(
				AcceptInvite.class) {

			@Override
			public void onSuccess(AcceptInvite object, boolean fromCache) {
				// Only the parsed object is forwarded and fromCache is dropped. A null callback
				// ignores both success and failure.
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
