/*
 * Requests the home page banners as a POST with a fixed cType value and passes the parsed list to
 * a callback. As with the concert list, the reply is a bare JSON array, and it is wrapped as
 * {"list":...} so that Gson can fill the banner list entity.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBannerList;

/**
 * 直播首页Banner接口
 */
public class HomeBannerProtocol extends BaseProtocol {

	public HomeBannerProtocol(Context context) {
		super(context);
	}
	
	public void requestHomeBanners(final ProtocolCallback<KugouLiveBannerList> callback) {
		ConfigKey key = ConfigKeys.HOME_BANNER;
		String url = ConfigManager.getInstance().getString(key);
		Logger.debug("KugouLiveHomeProtocal", "request requestUrl -> " + url);
		setPost(true);
		// The cType value is a fixed literal and is sent unchanged.
		putParam("cType", "KUGOU_LIVE_MOBIBLE_HOME_BANNER_PIC");
		request(key, url, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}

			public void parseResponse(String json, long responseTime) {
				Logger.debug("KugouLiveHomeProtocal", "success -> " + json);
				KugouLiveBannerList bannerList = null;
				try {
					// An empty reply or a parse error leaves bannerList null, and onSuccess still
					// delivers it, so callers must handle null.
					if (callback != null && !TextUtils.isEmpty(json)) {
						String jsonArray = "{\"list\":"+json+"}";
						bannerList = new Gson().fromJson(jsonArray, KugouLiveBannerList.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onSuccess(bannerList);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}

}
