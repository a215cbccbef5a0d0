/*
 * Rejects an invitation with a reason. rejectInvite sends playerId, inviteId and reason, resolves
 * the REJECT_INVITE URL, and makes the request with a listener that parses RejectInviteResponse.
 * On success it hands the response to the callback and then refreshes the shared
 * DynamicRedTipStore. Failures are only relayed.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 拒绝邀请协议
 * 
 * 
 */
public class RejectInviteProtocol extends KtvBaseProtocol {

	public RejectInviteProtocol(Context context) {
		super(context);
	}

    /**
     * 拒绝邀请
     *
     * @param playerId
     * @param inviteId
     * @param reason
     * @param callback
     */
	public void rejectInvite(int playerId, long inviteId, String reason,
			RejectInviteCallback callback) {
		addParam("playerId", playerId);
		addParam("inviteId", inviteId);
		addParam("reason", reason);

		ConfigKey key = ConfigKeys.REJECT_INVITE;

		String url = ConfigUrls.getUrl(key);

		super.request(key, url,
				new JsonProtocolListener<RejectInviteResponse>(
						RejectInviteResponse.class) {

					@Override
					public void onSuccess(RejectInviteResponse data,
							boolean isFromCache) {
						// The red-tip refresh sits inside the null check, so it runs only when a
						// callback was supplied. It also runs only after onSuccess returns, so if
						// onSuccess throws, the refresh is skipped.
						if (callback != null) {
							callback.onSuccess(data);
							// RejectInviteProtocol.this.context reaches the outer instance's
							// context from inside the anonymous listener.
							DynamicRedTipStore.getInstance(RejectInviteProtocol.this.context).refresh();
						}
					}

					public void onFail(int errorCode, String errorMessage,
							ErrorType errorType) {
						if (callback != null) {
							callback.onFail(errorCode, errorMessage,
									errorType);
						}
					}
				});

	}

	public interface RejectInviteCallback extends
			ResultCallback<RejectInviteResponse> {
	}
}
