/*
 * Loads the full theme list, with no parameters. It unwraps the ThemeInfo list from RespThemeList
 * for the callback and reports the outcome to CoinLoadingHelper. The helper is told of every
 * success. It is told of a failure only when the failure type is not SERVER. Those reports happen
 * whether or not a callback was given.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeList;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

import java.util.List;

/**
 * 主题列表接口
 * 
 */
public class ThemeListQuery extends KtvBaseProtocol {

	public ThemeListQuery(Context context) {
		super(context);
	}

	public interface ThemeListCallback extends ResultCallback<List<ThemeInfo>> {
	}

	public void requestThemeList(final ThemeListCallback callback) {
		ConfigKey configKey = ConfigKeys.THEME_LIST;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url,
				new JsonProtocolListener<RespThemeList>(
						RespThemeList.class) {

					@Override
					public void onSuccess(RespThemeList object,
							boolean isFromCache) {
						// A null response is passed on as a null list.
						List<ThemeInfo> list = object != null ? object.getThemeInfo() : null;
						if (callback != null) {
							callback.onSuccess(list);
						}
						// Reported after the callback runs, even when the list is null or no
						// callback exists; the same fixed id is used for success and failure.
						CoinLoadingHelper.reportSuccess(ThemeListQuery.this.context,
								10030);
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errType);
						}
						// Server-typed failures are passed to the callback but not reported as a
						// load failure; other types, such as network errors, are reported.
						if(errType != ErrorType.SERVER){
							CoinLoadingHelper.reportFail(ThemeListQuery.this.context,
									10030);
						}
					}

				});
	}
}
