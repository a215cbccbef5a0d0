/*
 * Fetches the companion app's download info from one of two configured endpoints, picked by
 * whether a user is logged in. It hands the parsed FxAppDownloadEntity, or the error code and
 * message, to a ResultCallback. FxAppDownloadHelper uses it both to start background downloads and
 * to fill the reminder dialog.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class FxAppDownloadInfoProtocol extends BaseProtocol {

	public FxAppDownloadInfoProtocol(Context context) {
		super(context);
		
	}
	
	public void requestDownloadInfo(final ResultCallback<FxAppDownloadEntity> callback)
	{
		ConfigKey key = null;
		String url = "";
		// Both URLs are read from ConfigManager, but only the one matching the selected key is
		// sent.
		String urlLogin = ConfigManager.getInstance().getConfig(ConfigKeys.FX_APP_DOWNLOAD_INFO_LOGIN);
		String urlGuest = ConfigManager.getInstance().getConfig(ConfigKeys.FX_APP_DOWNLOAD_INFO_GUEST);
		// A positive id counts as logged in; zero or a negative id falls back to the guest
		// endpoint.
		if(GlobalUser.getKugouId() > 0){
			key = ConfigKeys.FX_APP_DOWNLOAD_INFO_LOGIN;
			url = urlLogin;
		}else{
			key = ConfigKeys.FX_APP_DOWNLOAD_INFO_GUEST;
			url = urlGuest;
		}
		// The key and URL are passed as a pair so the request goes to the endpoint that was
		// selected.
		request(key, url,new JsonCallback<FxAppDownloadEntity>(FxAppDownloadEntity.class) {
			
			@Override
			public void onResponse(FxAppDownloadEntity object, long passTime) {
				Logger.debugWithTag("FxAppDownloadtProtocol", "request->success..");
				if (callback != null) {
					callback.onResult(object);
				}
			}
			
			@Override
			public void onError(int errorCode,
					String errorMessage, ProtocolError errorType) {
				// The ProtocolError type is only logged implicitly through code and message.
				// Callers get just the code and message, because ResultCallback.onFail takes no
				// error type.
				Logger.debugWithTag("FxAppDownloadtProtocol", "request->fail..code:"+errorCode+";msg:"+errorMessage);
				if (callback != null) {
					callback.onFail(errorCode, errorMessage);
				}
			}
		});
	}

}
