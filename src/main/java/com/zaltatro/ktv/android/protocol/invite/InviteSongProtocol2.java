/*
 * Sends a song invitation. sendInviteSong registers eight parameters: inviter, player, song, gift
 * id and count, message content, data source and city name. It resolves the INVITE_SONG URL and
 * issues the inherited request with a listener that parses SInviteSongResult. The outcome is
 * relayed to the callback if one was given.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 发起邀唱
 * 
 */
public class InviteSongProtocol2 extends KtvBaseProtocol {

	public InviteSongProtocol2(Context context) {
		super(context);
	}

    /**
     * @param inviterId
     * @param playerId
     * @param songId
     * @param giftId
     * @param giftNum
     * @param content
     * @param dataSource
     * @param cityName
     * @param callback
     */
	public void sendInviteSong(int inviterId, int playerId, int songId, int giftId,
							   int giftNum, String content, int dataSource, String cityName,
							   InviteSongCallback callback) {
		// Both inviterId and playerId are sent. The method does not compare them and does not
		// validate any of the ids.
		addParam("inviterId", inviterId);
		addParam("playerId", playerId);
		addParam("songId", songId);
		addParam("giftId", giftId);
		addParam("giftNum", giftNum);
		// content and cityName are Strings added without null or empty checks. A giftNum of zero
		// or below is also sent unchanged.
		addParam("content", content);
		addParam("dataSource", dataSource);
		addParam("cityName", cityName);

		ConfigKey key = ConfigKeys.INVITE_SONG;
		String url = ConfigUrls.getUrl(key);
		super.request(key, url, new JsonProtocolListener<SInviteSongResult>(
				SInviteSongResult.class) {

			@Override
			public void onSuccess(SInviteSongResult data, boolean isFromCache) {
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

	/**
	 * Receives the SInviteSongResult, or the failure code, message and type.
	 */
	public interface InviteSongCallback extends
			ResultCallback<SInviteSongResult> {
	}
}
