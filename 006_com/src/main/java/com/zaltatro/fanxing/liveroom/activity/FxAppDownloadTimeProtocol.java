/*
 * Requests an FxAppDownloadTimeEntity from the endpoint configured under FX_APP_DOWNLOAD_TIME,
 * with no parameters. The parsed entity, or the error code and message, is handed to a
 * ResultCallback. As in the other download protocols, the URL is read from ConfigManager at call
 * time.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.FxAppDownloadTimeEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class FxAppDownloadTimeProtocol extends BaseProtocol{

	public FxAppDownloadTimeProtocol(Context context) {
		super(context);
	}

   public void requestDownloadTime(final ResultCallback<FxAppDownloadTimeEntity> callback){
        ConfigKey key = ConfigKeys.FX_APP_DOWNLOAD_TIME;
        String url = ConfigManager.getInstance().getConfig(ConfigKeys.FX_APP_DOWNLOAD_TIME);
        // The JsonCallback parses the body into FxAppDownloadTimeEntity before onResponse runs.
        request(key, url,new JsonCallback<FxAppDownloadTimeEntity>(FxAppDownloadTimeEntity.class) {
			
			@Override
			public void onResponse(FxAppDownloadTimeEntity object, long passTime) {
				Logger.debugWithTag("FxAppDownloadTimeProtocol", "request->success..");
				if (callback != null) {
					callback.onResult(object);
				}
			}
			
			@Override
			public void onError(int errorCode,
					String errorMessage, ProtocolError errorType) {
				// The ProtocolError type is not forwarded, and with a null callback both success
				// and failure are only logged.
				Logger.debugWithTag("FxAppDownloadTimeProtocol", "request->fail..code:"+errorCode+";msg:"+errorMessage);
				if (callback != null) {
					callback.onFail(errorCode, errorMessage);
				}
			}
		});
   }
}
