/*
 * Queries the status of one song by its id. The id is added as the songId parameter, and the
 * parsed RespSongStatus is passed straight to the callback's onSuccess. A failure forwards code,
 * message and type unchanged. Each outcome is delivered only when a callback was given, and
 * whether the result came from cache is not reported.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 获取歌曲状态信息
 * 
 */
public class SongStatusQuery extends KtvBaseProtocol {

	public SongStatusQuery(Context context) {
		super(context);
	}

	public interface SongStatusCallback extends ResultCallback<RespSongStatus> {
	}

	public void requestSongStatus(int songId, final SongStatusCallback callback) {
		// songId is sent as given, including 0 or negative values; no range check is done here.
		addParam("songId", songId);

		ConfigKey configKey = ConfigKeys.SONG_STATUS;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespSongStatus>(
						RespSongStatus.class) {

					@Override
					public void onSuccess(RespSongStatus object,
							boolean isFromCache) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
					}

				});
	}
}
