package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.UrlBuilder;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonResponseListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 主题详情接口
 * 
 */
public class ThemeInfoQuery extends BaseProtocol {

	public ThemeInfoQuery(Context context) {
		super(context);
	}

	/**
	 * Returns the details of a single theme.
	 */
	public interface ThemeInfoCallback extends ResultCallback<ThemeInfo> {
	}

	/**
	 * The id is sent under the name themeType.
	 */
	public void requestThemeInfo(int id, final ThemeInfoCallback callback) {
		addParam("themeType", id);

		ConfigKey configKey = ConfigKeys.THEME_INFO;
		String url = UrlBuilder.buildSignedUrl(configKey);
		super.request(configKey, url,
				new JsonResponseListener<ThemeInfo>(
						ThemeInfo.class) {

					@Override
					public void onResponse(ThemeInfo object,
							boolean isFromCache) {
						// Success is reported even for a null response.
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errorCode, String msg,
							ErrorType errType) {
						// Forwards the error unchanged.
						if (callback != null) {
							callback.onError(errorCode, msg, errType);
						}
					}

				});
	}
}
