/*
 * Fetches the invite and accept button states for an opus, keyed only by opusId. It returns the
 * parsed SInviteOpusInfo to an InviteOpusInfoCallback.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteOpusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取邀约与接受按钮状态
 * 
 */
public class InviteOpusInfoProtocol extends KtvBaseProtocol {

	public InviteOpusInfoProtocol(Context context) {
		super(context);
	}

	public interface InviteOpusInfoCallback extends
			ResultCallback<SInviteOpusInfo> {
	}

	public void queryInviteOpusInfo(long opusId,
			final InviteOpusInfoCallback callback) {

		// No player id is passed here; opusId is the only parameter this method adds before the
		// request.
		addParam("opusId", opusId);

		ConfigKey configKey = ConfigKeys.INVITE_OPUS_INFO;

		final String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<SInviteOpusInfo>(
				SInviteOpusInfo.class) {

			@Override
			public void onSuccess(SInviteOpusInfo object, boolean fromCache) {
				// The parsed object goes to the caller unchanged and fromCache is dropped. A null
				// callback ignores both outcomes.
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
