/*
 * Requests one page of history themes. size and page are added as parameters, and the RespHisTheme
 * that JsonProtocolListener parses is passed to the callback's onSuccess. Failures forward the
 * error code, message and type unchanged. A null callback makes both outcomes silent.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class HistoryThemeQuery extends KtvBaseProtocol {

	public HistoryThemeQuery(Context context) {
		super(context);
	}

	public interface HistoryThemeCallback extends ResultCallback<RespHisTheme> {
	}

	public void requestHistoryThemes(int size, int page,
			final HistoryThemeCallback callback) {
		// Both values are sent exactly as given; nothing here checks that they are positive.
		addParam("size", size);
		addParam("page", page);

		ConfigKey configKey = ConfigKeys.HISTORY_THEME;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespHisTheme>(
						RespHisTheme.class) {

					// Whether the result came from cache is not passed on; the callback sees the
					// same onSuccess either way.
					@Override
					public void onSuccess(RespHisTheme object,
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
