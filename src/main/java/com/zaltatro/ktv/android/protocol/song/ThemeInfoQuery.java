/*
 * Loads the details of one theme. The caller's id is sent as the themeType parameter, and the
 * parsed ThemeInfo or the failure is passed unchanged to the callback. A null callback makes the
 * request fire-and-forget.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 主题详情接口
 * 
 */
public class ThemeInfoQuery extends KtvBaseProtocol {

	public ThemeInfoQuery(Context context) {
		super(context);
	}

	public interface ThemeInfoCallback extends ResultCallback<ThemeInfo> {
	}

	public void requestThemeInfo(int id, final ThemeInfoCallback callback) {
		// The parameter name is themeType, not id, so the id argument must be the theme's type
		// value.
		addParam("themeType", id);

		ConfigKey configKey = ConfigKeys.THEME_INFO;
		String url = ConfigUrls.getUrl(configKey);
		// The endpoint comes from the THEME_INFO configuration key resolved through ConfigUrls.
		super.request(configKey, url,
				new JsonProtocolListener<ThemeInfo>(
						ThemeInfo.class) {

					@Override
					public void onSuccess(ThemeInfo object,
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
