/*
 * Registers a song with the song service to get a numeric song id, then returns a locally built
 * Song completed with that id. fetch first copies the song fields into a new Song held in a field,
 * then sends those values plus scid, file size and album URL. The success listener reads that
 * field, so the Song from the most recent fetch is the one that gets the id.
 */
package com.zaltatro.ktv.android.protocol.theme;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespGenSongId;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;

public class GenSongId extends KtvBaseProtocol {
	private Song song = null;

	public GenSongId(Context context) {
		super(context);
	}

	/**
	 * 生成歌曲唯一id，成功时回调填好信息的song和songId
	 */
	public void fetch(String songName, String singerName, String hashKey,
			int playTime, boolean hasKrc,int scid,int fileSize,String albumURL,
			final GenSongIdCallback callback) {
		song = new Song();
		song.setSongName(songName);
		song.setSingerName(singerName);
		// hashKey must not be null, since toUpperCase is called on it before anything is sent.
		song.setHashKey(hashKey.toUpperCase());
		song.setPlayTime(playTime);
		// The same fixed krcId is set on the Song and sent as a parameter, and only when hasKrc is
		// true; otherwise krcId is neither set nor sent.
		if (hasKrc) {
			song.setKrcId(100000000);
		}
		addParam("songName", songName);
		addParam("singerName", singerName);
		addParam("hashKey", hashKey.toUpperCase());
		addParam("playTime", playTime);
		if (hasKrc) {
			addParam("krcId", 100000000);
		}
		addParam("scid", scid);
		addParam("fileSize", fileSize);
		addParam("albumURL", albumURL);
		ConfigKey config = ConfigKeys.GEN_SONG_ID;
		String url = ConfigUrls.getSongUrl(config);
		super.request(config, url, new JsonProtocolListener<RespGenSongId>(
				RespGenSongId.class) {
			@Override
			public void onSuccess(RespGenSongId object,
					boolean isFromCache) {
				// A null response calls neither callback method, so the caller gets no answer at
				// all.
				if (object != null) {
					int songId = object.getSongId();
					song.setSongId(songId);
					if (callback != null) {
						callback.onSuccess(song, songId);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg,
					ErrorType errType) {
				// errorCode is dropped, and only the message and error type reach onFailure.
				if (callback != null) {
					callback.onFailure(msg, errType);
				}
			}
		});
	}

	public interface GenSongIdCallback {
		void onSuccess(Song song, int songId);

		void onFailure(String errMsg, ErrorType errType);
	}
}
