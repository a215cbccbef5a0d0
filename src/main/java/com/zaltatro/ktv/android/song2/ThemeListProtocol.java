/*
 * Requests a RespThemeList under ApiUrls.themeCategoryUrl with no request message. It passes only
 * the list of ThemeInfo entries to the callback and records the outcome with StatisticsUtil under
 * id 10030. This mirrors the top-list request except for the tag, the reply type and the
 * statistics id.
 */
package com.zaltatro.ktv.android.song2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.song.Newsongs;

import java.util.List;

/**
 * 获取主题列表
 */
public class ThemeListProtocol extends BaseRequest {

	public ThemeListProtocol(Context context) {
		super(context);
	}
	
	public void requestThemeList(final ThemeListCallback callback) {
		RequestTag cfgKey = ApiUrls.themeCategoryUrl;

        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
		// null is sent as the request message because this call takes no parameters.
		super.request(cfgKey, url, funcName, null, new ResponseHandler<Newsongs.RespThemeList> (Newsongs.RespThemeList.class) {

			@Override
			public void onSuccess(Newsongs.RespThemeList object) {
				// Only the repeated themeInfo field is passed on, as a List.
				List<Newsongs.ThemeInfo> list = object.getThemeInfoList();
				if (callback != null) {
					callback.onSuccess(list);
				}
				
				// Runs after the callback, so it still reports when the callback is null.
				StatisticsUtil.reportSuccess(context, 10030);
			}

			@Override
			public void onFailure(String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(msg, errType);
				}
				// CLIENT errors are excluded from failure statistics, and every other type is
				// reported.
				if(errType != ErrorType.CLIENT){
	                StatisticsUtil.reportFailure(context, 10030);
	            }
			}
		});
	
	}
	
	/**
	 * Marker interface that fixes ResultCallback's result type to a list of ThemeInfo.
	 */
	public interface ThemeListCallback extends ResultCallback<List<Newsongs.ThemeInfo>> {

	}
}
