/*
 * Asks the song service for the status of one song by id. fetch sends songId as the only parameter
 * and resolves the GET_SONG_STATUS URL through getSongUrl. It passes the parsed RespSongStatus or
 * the failure straight to the callback.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class GetSongStatus extends KtvBaseProtocol {

	public GetSongStatus(Context context) {
		super(context);
	}

	/**
	 * Nothing is transformed here. isFromCache from the base layer is dropped, so a cached status
	 * looks the same to the caller as a fresh one.
	 */
	public void fetch(int songId, final GetSongStatusCallback callback) {
		addParam("songId", songId);
		ConfigKey config = ConfigKeys.GET_SONG_STATUS;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<RespSongStatus>(
				RespSongStatus.class) {
			@Override
			public void onSuccess(RespSongStatus object, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface GetSongStatusCallback extends
			KtvResultCallback<RespSongStatus> {
	}

}
