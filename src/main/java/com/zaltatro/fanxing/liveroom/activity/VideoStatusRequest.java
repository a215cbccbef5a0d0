/*
 * Asks the server for a video's status as a Boolean: it sends videoId to the URL stored in
 * ConfigManager under ConfigKeys.VIDEO_STATUS and passes the parsed value to the caller's
 * VideoStatusCallback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class VideoStatusRequest extends BaseProtocol {

	public VideoStatusRequest(Context cxt) {
		super(cxt);
	}

	public void requestVideoStatus(long videoId, final VideoStatusCallback callback) {
		addParam("videoId", videoId);
		String url = ConfigManager.getInstance().getString(ConfigKeys.VIDEO_STATUS);
		super.request(ConfigKeys.VIDEO_STATUS, url, new JsonCallback<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean data, long requestTime) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError errorInfo) {
				dispatchError(errorCode, callback, msg, errorInfo);
			}

			private void dispatchError(int errorCode, VideoStatusCallback callback, String msg, ProtocolError errorInfo) {
				if (callback == null) {
					return;
				}
				// Only server errors pass their own message through; any other error type reaches
				// the callback with a fixed network-error text, and a null callback drops the
				// result.
				if (errorInfo == ProtocolError.SERVER) {
					callback.onFail(errorCode, msg, errorInfo);
				} else {
					callback.onFail(errorCode, "网络请求错误", errorInfo);
				}
			}

		});

	}
	
	public interface VideoStatusCallback extends ProtocolCallback<Boolean>{
		
	}

}
