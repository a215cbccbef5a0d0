/*
 * Searches players by keyword with paging and sends the parsed SEsPlayer reply, or the failure, to
 * an optional callback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SEsPlayer;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 搜索用户和歌手资料
 */
public class SearchPlayers extends KtvBaseProtocol {

	public SearchPlayers(Context context) {
		super(context);
	}

	/**
	 * keyWord, page and pageSize are sent as given, so an empty keyword or a zero page size goes
	 * through without a check.
	 */
	public void searchPlayers(String keyWord, int page, int pageSize, final SearchPlayersCallback callback) {
		addParam("keyWord", keyWord);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey cfgKey = ConfigKeys.SEARCH_PLAYERS;
		// The search host is the address that the settings give this key.
		String url = ConfigUrls.getUrl(cfgKey);
		// The same key that chose the address is passed to request with it.
		super.request(cfgKey, url, new JsonProtocolListener<SEsPlayer>(SEsPlayer.class) {

			@Override
			public void onSuccess(SEsPlayer object, boolean fromCache) {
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
	 * The callback is typed to SEsPlayer to match the parsed search reply.
	 */
	public interface SearchPlayersCallback extends ResultCallback<SEsPlayer> {
	}

}
