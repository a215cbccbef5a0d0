/*
 * Loads a player's albums in one of two ways: by page number or by a modify-time bound. Both ways
 * parse the reply as SGetPlayerAlbum and send it, or the failure, to an optional callback. Only
 * the page-based request changes endpoint when the player is the logged-in user.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class GetPlayerAlbums extends KtvBaseProtocol {

	public GetPlayerAlbums(Context context) {
		super(context);
	}

	/**
	 * The page and pageSize values are sent as given, and no range check is made here.
	 */
	public void requestPlayerAlbums(int playerId, int page, int pageSize, final GetPlayerAlbumsCallback callback) {
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey cfgKey = ConfigKeys.GET_PLAYER_ALBUMS;
		// If playerId equals UserSession.getUserId(), the GET_MY_ALBUMS key is used instead. For
		// example, with logged-in id 1001 and playerId 1001 that key is chosen, while playerId
		// 2002 keeps GET_PLAYER_ALBUMS.
		if (playerId == UserSession.getUserId()) {
			cfgKey = ConfigKeys.GET_MY_ALBUMS;
		}
		// The URL must be read after the key is chosen; reading it earlier would send requests
		// about the user's own albums to the general endpoint.
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SGetPlayerAlbum>(SGetPlayerAlbum.class) {

			@Override
			public void onSuccess(SGetPlayerAlbum object, boolean fromCache) {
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

	/**
	 * This variant sends modifyTime in place of page and keeps GET_PLAYER_ALBUMS_SINCE even when
	 * playerId is the user's own id.
	 */
	public void requestPlayerAlbumsSince(int playerId, long modifyTime, int pageSize, final GetPlayerAlbumsCallback callback) {
		addParam("playerId", playerId);
		addParam("modifyTime", modifyTime);
		addParam("pageSize", pageSize);
		ConfigKey cfgKey = ConfigKeys.GET_PLAYER_ALBUMS_SINCE;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SGetPlayerAlbum>(SGetPlayerAlbum.class) {

			@Override
			public void onSuccess(SGetPlayerAlbum object, boolean fromCache) {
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

	/**
	 * Both request methods share this callback type, since both parse the same SGetPlayerAlbum
	 * reply.
	 */
	public interface GetPlayerAlbumsCallback extends ResultCallback<SGetPlayerAlbum> {
	}

}
