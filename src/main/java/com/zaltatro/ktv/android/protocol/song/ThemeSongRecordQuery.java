/*
 * Records that a song was chosen under a theme by sending its song id with the theme type. The
 * parsed RespThemeSongRecord or the failure is forwarded to the callback as is, and a null
 * callback just drops the outcome.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongRecord;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 点歌时自动将所点的歌跟所传主题id上报接口
 * 
 */
public class ThemeSongRecordQuery extends KtvBaseProtocol {

	public ThemeSongRecordQuery(Context context) {
		super(context);
	}

	public interface ThemeSongRecordCallback extends
			ResultCallback<RespThemeSongRecord> {
	}

	public void requestThemeSongRecord(int songId, int themeType,
			final ThemeSongRecordCallback callback) {
		// Unlike the play record request, a songId of 0 is not filtered out here and is sent like
		// any other value.
		addParam("songId", songId);
		addParam("themeType", themeType);

		ConfigKey configKey = ConfigKeys.THEME_SONG_RECORD;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespThemeSongRecord>(
						RespThemeSongRecord.class) {

					@Override
					public void onSuccess(RespThemeSongRecord object,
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
