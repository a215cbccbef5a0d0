/*
 * Reports one download event, an event type plus the package version, to the endpoint configured
 * under FX_APP_DOWNLOAD_REPORT. The raw response string goes to a ResultCallback.
 * FxAppDownloadHelper sends type 1 after a finished download and type 2 after a detected install.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class FxAppDownloadReportProtocol extends BaseProtocol{
	 
	 public FxAppDownloadReportProtocol(Context context) {
		super(context);
	}

	public void reportInfo(int type, int packageVersion, final ResultCallback<String> callback){
	        // Both values are added as request parameters before request() is called.
	        addParam("type", type);
	        addParam("packageVersion", packageVersion);
	        ConfigKey key = ConfigKeys.FX_APP_DOWNLOAD_REPORT;
	        String url = ConfigManager.getInstance().getConfig(ConfigKeys.FX_APP_DOWNLOAD_REPORT);
	        // The response is read as a String, so callers get the body unparsed.
	        request(key, url,new JsonCallback<String>(String.class) {
				
				@Override
				public void onResponse(String object, long passTime) {
					Logger.debugWithTag("FxAppDownloadReporttProtocol", "request->success..");
					if (callback != null) {
						callback.onResult(object);
					}
				}
				
				@Override
				public void onError(int errorCode,
						String errorMessage, ProtocolError errorType) {
					// Only the error code and message reach the callback, and a null callback
					// drops them.
					Logger.debugWithTag("FxAppDownloadReporttProtocol", "request->fail..code:"+errorCode+";msg:"+errorMessage);
					if (callback != null) {
						callback.onFail(errorCode, errorMessage);
					}
				}
			});
	 }
}
