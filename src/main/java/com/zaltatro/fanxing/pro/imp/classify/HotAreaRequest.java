/*
 * Fetches the hot area list with no parameters. The URL is taken from ConfigManager under
 * HOT_AREA_KEY, and the reply is an SHotArea whose provinces use the same Province type as Area.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class HotAreaRequest extends BaseProtocol{

	public HotAreaRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * A null callback still sends the request and discards the outcome.
	 */
	public void loadHotArea(final ResultCallback<SHotArea> callback) {		
		String url = ConfigManager.getInstance().getString(ConfigKeys.HOT_AREA_KEY);
		super.request(ConfigKeys.HOT_AREA_KEY, url, new JsonCallback<SHotArea>(SHotArea.class) {
			
			@Override
			public void onSuccess(SHotArea response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// The caller receives only the request code and URL; the ProtocolError stays here, and
			// url is the parameter, not a local.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
