/*
 * Checks whether an invite type is open for a player. queryInviteTypeAllowed sends playerId and
 * inviteType and resolves the INVITE_TYPE_CHECK URL. It makes the request with a listener that
 * parses the reply directly as a Boolean. The callback gets that Boolean, or the failure details,
 * when it is non-null.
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
 * 是否开放了此期对应的邀唱类型
 * 
 *
 */
public class InviteTypeCheckProtocol extends KtvBaseProtocol {

	public InviteTypeCheckProtocol(Context context) {
		super(context);
	}

    /**
     * 查询约唱是否开放
     * @param playerId
     * @param callback
     */
	public void queryInviteTypeAllowed(int playerId, int inviteType,
			InviteTypeCheckCallback callback) {
		addParam("playerId", playerId);
		addParam("inviteType", inviteType);

		ConfigKey key = ConfigKeys.INVITE_TYPE_CHECK;
		String url = ConfigUrls.getUrl(key);

		super.request(key, url, new JsonProtocolListener<Boolean>(
				Boolean.class) {

			@Override
			public void onSuccess(Boolean data, boolean isFromCache) {
				// The callback receives a boxed Boolean that is not checked here. Callers should
				// test it for null before unboxing.
				if (callback != null) {
					callback.onSuccess(data);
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

	public interface InviteTypeCheckCallback extends ResultCallback<Boolean> {
	}
}
