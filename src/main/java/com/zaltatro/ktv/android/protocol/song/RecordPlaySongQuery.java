/*
 * Reports that a song was played, sending its song id and singer id, and forwards the
 * RespRecordPlay result or the failure to a KtvResultCallback. A songId of 0 is rejected before
 * any parameter is added or any request is made. On that path the callback is never invoked, so
 * callers cannot rely on hearing back for every call.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespRecordPlay;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 点歌使用记录
 * 
 */
public class RecordPlaySongQuery extends KtvBaseProtocol {

	public RecordPlaySongQuery(Context context) {
		super(context);
	}

	public interface RecordPlaySongCallback extends
			KtvResultCallback<RespRecordPlay> {
	}

	public void requestRecordPlaySong(int songId, int singerId,
			final RecordPlaySongCallback callback) {
		// Early exit with no callback: for example, requestRecordPlaySong(0, 5, cb) leaves cb
		// untouched and sends nothing.
		if (songId == 0) {
			return;
		}
		addParam("songId", songId);
		// singerId has no such guard, so 0 is sent as is.
		addParam("singerId", singerId);

		ConfigKey configKey = ConfigKeys.RECORD_PLAY_SONG;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespRecordPlay>(
						RespRecordPlay.class) {

					@Override
					public void onSuccess(RespRecordPlay object,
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
