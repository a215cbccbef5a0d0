/*
 * Loads the room classification lists with no parameters. It uses the URL stored in ConfigManager
 * under CLASSIFY_KEY and reports an SGetClassify or an error to the caller's callback.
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

public class ClassifyRequest extends BaseProtocol{

	public ClassifyRequest(Context c) {
		super(c);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * A successful reply can still hold no content, and SGetClassify.isEmpty reports when all
	 * three of its lists are null or empty.
	 */
	public void loadClassify(final ResultCallback<SGetClassify> callback) {
		String url = ConfigManager.getInstance().getString(ConfigKeys.CLASSIFY_KEY);
		super.request(ConfigKeys.CLASSIFY_KEY, url, new JsonCallback<SGetClassify>(SGetClassify.class) {
			
			@Override
			public void onSuccess(SGetClassify response, long responseTimetamp) {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
			
			// The ProtocolError is dropped, and url here is the callback parameter, not the local
			// above.
			@Override
			public void onFail(int requestCode, String url, ProtocolError error) {
				if (callback != null) {
					callback.onError(requestCode, url);
				}
			}
		});
	}
}
