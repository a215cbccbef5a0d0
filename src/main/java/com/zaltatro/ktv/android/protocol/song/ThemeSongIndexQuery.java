/*
 * Requests one page of songs belonging to a theme. themeType, size and page are sent as
 * parameters, and the parsed RespThemeSongIndex or the failure is forwarded to the callback
 * unchanged. A null callback skips both deliveries, and whether the result came from cache is not
 * passed on.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 主题歌曲列表接口
 * 
 */
public class ThemeSongIndexQuery extends KtvBaseProtocol {

	public ThemeSongIndexQuery(Context context) {
		super(context);
	}

	public interface ThemeSongIndexCallback extends
			ResultCallback<RespThemeSongIndex> {
	}

	public void requestThemeSongIndex(int themeType, int size, int page,
			final ThemeSongIndexCallback callback) {
		// All three values are sent exactly as given; paging limits, if any, are enforced by the
		// server, not here.
		addParam("themeType", themeType);
		addParam("size", size);
		addParam("page", page);

		ConfigKey configKey = ConfigKeys.THEME_SONG_INDEX;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespThemeSongIndex>(
						RespThemeSongIndex.class) {

					@Override
					public void onSuccess(RespThemeSongIndex object,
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
