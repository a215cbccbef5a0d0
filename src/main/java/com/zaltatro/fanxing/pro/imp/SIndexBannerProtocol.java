/*
 * Loads the banner for the live home page. getIndexBanner issues the inherited request against the
 * configured banner endpoint and adds no parameters of its own. It forwards the parsed
 * SIndexBanner, or the failure code and message, to the caller's callback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 直播首页banner
 */
public class SIndexBannerProtocol extends BaseProtocol {

	public SIndexBannerProtocol(Context context) {
		super(context);
	}

	/**
	 * A null callback is allowed: the request still runs and its result is discarded.
	 */
	public void getIndexBanner(final ResultCallback<SIndexBanner> callback) {
		super.request(
			ConfigKeys.INDEX_BANNER,
			ConfigManager.getInstance().getConfig(ConfigKeys.INDEX_BANNER),
			new JsonCallback<SIndexBanner>(SIndexBanner.class) {
				@Override
				public void onSuccess(SIndexBanner object, long time) {
					if (callback != null) {
						callback.onSuccess(object);
					}
				}

				@Override
				public void onFailure(int code, String msg,ProtocolError e) {
					if (callback != null)
						callback.onFail(code, msg);
				}
			});
	}
}
