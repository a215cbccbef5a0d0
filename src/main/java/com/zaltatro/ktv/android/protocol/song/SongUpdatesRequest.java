/*
 * Asks for update information about one song. A songId of 0 or less fails at once with code -16
 * and ErrorType.CLIENT, and no request is sent. Otherwise songId and hashKey are sent to the
 * SONG_UPDATES URL, with the key under the songHash parameter. Success and failure reach the
 * callback unchanged when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 获取歌曲更新信息
 */
public class SongUpdatesRequest extends KtvBaseProtocol {

	public SongUpdatesRequest(Context context) {
		super(context);
	}

	public void requestSongUpdates(int songId, String hashKey,
			final SongUpdatesCallback callback) {
		// The check runs before any addParam call, so a rejected id adds no parameters in this
		// call.
		if (songId <= 0) {
			if (callback != null) {
				callback.onFail(-16, "songId is illegal",
						ErrorType.CLIENT);
			}
		} else {
			addParam("songId", songId);
			// The argument named hashKey goes out under the name songHash and is passed to
			// addParam as given.
			addParam("songHash", hashKey);
			final ConfigKey cfgKey = ConfigKeys.SONG_UPDATES;
			String url = ConfigUrls.getUrl(cfgKey);
			super.request(cfgKey, url, new JsonProtocolListener<SongUpdatesInfo>(SongUpdatesInfo.class) {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SongUpdatesInfo object,
						boolean fromCache) {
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
	}

	public interface SongUpdatesCallback extends KtvResultCallback<SongUpdatesInfo>{
	}
}
