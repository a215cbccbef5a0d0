/*
 * Asks the server to assign a song id for a song described by name, singer, hash key and play
 * time. requestSongId builds a Song from the same values it sends as parameters. When the response
 * arrives, it writes the returned id into that Song and passes both to onSongIdLoaded. Failures
 * forward only the message and error type.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespGenSongId;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取点歌歌曲ID
 * 
 */
public class SongIdGenerator extends KtvBaseProtocol {

	/**
	 * Holds the song of the latest request; each response fills in the song of its own request.
	 */
	private Song currentSong = null;

	public SongIdGenerator(Context context) {
		super(context);
	}


	public interface SongIdCallback {
		void onSongIdLoaded(Song song, int songId);

		void onSongIdError(String msg, ErrorType errType);
	}

	public void requestSongId(String songName, String singerName,
			String hashkey, int playTime, boolean needSongCode,
			final SongIdCallback callback) {

		// currentSong is replaced on every call; the response handler uses the local copy captured
		// below.
		currentSong = new Song();
		currentSong.setSongName(songName);
		currentSong.setSingerName(singerName);
		// hashkey must not be null, since it is upper-cased here and again for the parameter; for
		// example, "ab12" is stored and sent as "AB12".
		currentSong.setHashKey(hashkey.toUpperCase());
		currentSong.setPlayTime(playTime);
		// With needSongCode set, the Song and the request both get the same fixed krcId; otherwise
		// krcId is neither set nor sent.
		if (needSongCode) {
			currentSong.setKrcId(100000000);
		}

		addParam("songName", songName);
		addParam("singerName", singerName);
		addParam("hashKey", hashkey.toUpperCase());
		addParam("playTime", playTime);
		if (needSongCode) {
			addParam("krcId", 100000000);
		}

		// Captured so this response fills the Song of its own request, even if a later call has
		// already replaced currentSong.
		final Song song = currentSong;
		ConfigKey configKey = ConfigKeys.GEN_SONG_ID;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespGenSongId>(
						RespGenSongId.class) {

					@Override
					public void onSuccess(
							RespGenSongId object,
							boolean isFromCache) {
						// A null response object produces no callback at all, neither loaded nor
						// error.
						if (object != null) {
							int songId = object.getSongId();
							song.setSongId(songId);
							if (callback != null) {
								callback.onSongIdLoaded(song, songId);
							}
						}

					}

					@Override
					public void onFail(int errorCode,
							String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onSongIdError(msg, errType);
						}
					}

				});
	}
}
