/*
 * Sends a collect request for one MV. requestCollect puts mvId, then posts to the URL read from
 * config when the class loads. The server's Boolean reply is parsed but dropped, so
 * CollectCallback.onSuccess gets no data; errors pass through unchanged, and a null callback
 * ignores both.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvCollectRequest extends BaseProtocol {

	private final static ConfigKey collectKey = ConfigKeys.MV_COLLECT;
	/**
	 * Static, so the URL is read once at class load and later config changes do not reach this
	 * class.
	 */
	private final static String collectUrl = ConfigManager.getInstance().getValue(collectKey);
	
	public MvCollectRequest(Context context) {
		super(context);
	}

	public void requestCollect(long mvId, final CollectCallback callBack) {
		
		putParam("mvId", mvId);
		
		super.request(collectKey, collectUrl, new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onError(int errCode, String errMessage, ProtocolError errType) {
				if (callBack != null) {
					callBack.onError(errCode, errMessage, errType);
				}
			}

			@Override
			public void onSuccess(Boolean data, long svrTime) {
				if (callBack != null) {
					callBack.onSuccess();
				}
			}
		});
	}

	public interface CollectCallback {
		
		void onSuccess();
		void onError(int errCode, String errMessage, ProtocolError errType);
	}
}
