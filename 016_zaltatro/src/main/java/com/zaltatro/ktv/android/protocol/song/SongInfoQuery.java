/*
 * Identifies a song from its name, singer, hash key, play time and description, and returns the
 * matched SongInfo. Success requires a non-null SongInfo with a non-empty hash key. Anything else
 * on the success path becomes an error with an empty message and ErrorType.UNKNOWN. Server
 * failures are remapped: error code 1006 becomes UNKNOWN, every other code becomes SERVER, and the
 * original type is dropped.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 点歌歌曲信息识别
 * 
 */
public class SongInfoQuery extends KtvBaseProtocol {

	public SongInfoQuery(Context context) {
		super(context);
	}

	public interface SongInfoCallback {
		/**
		 * 歌曲识别成功
		 * 
		 * @param songInfo
		 *            歌曲信息
		 */
		void onSongInfoLoaded(SongInfo songInfo);

		/**
		 * 歌曲识别失败
		 * 
		 * @param msg
		 *            错误信息
		 * @param errType
		 *            错误类型
		 */
		void onSongInfoError(String msg, ErrorType errType);
	}

	public void requestSongInfo(String songName, String singerName,
			String hashkey, int playTime, String songDesc,
			final SongInfoCallback callback) {
		addParam("songName", songName);
		addParam("singerName", singerName);
		// hashkey must be non-null; it is sent upper-cased, for example "c3f" as "C3F".
		addParam("hashKey", hashkey.toUpperCase());
		addParam("playTime", playTime);
		addParam("songDesc", songDesc);

		ConfigKey configKey = ConfigKeys.SONG_INFO;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<SongInfo>(
						SongInfo.class) {

					@Override
					public void onSuccess(
							SongInfo object,
							boolean isFromCache) {
						// A response without a hash key counts as a failed identification, not a
						// success.
						if (object != null && callback != null
								&& !TextUtils.isEmpty(object.getHashKey())) {
							callback.onSongInfoLoaded(object);
						} else if (callback != null) {
							callback.onSongInfoError("",ErrorType.UNKNOWN);
						}

					}

					@Override
					public void onFail(int errorCode,
							String errMsg,
							ErrorType errType) {
						if(callback == null){
							return;
						}
						// Only the code decides the type passed on; errType from the listener is
						// ignored.
						if(errorCode == 1006){
							callback.onSongInfoError(errMsg,ErrorType.UNKNOWN);
						}else{
							callback.onSongInfoError(errMsg,ErrorType.SERVER);
						}
					}

				});
	}
}
