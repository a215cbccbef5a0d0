/*
 * Sends one request carrying a photo id to the URL configured under PHOTO_REQUEST_URL and parses
 * the reply as a Boolean. JsonCallback passes the result to an optional PhotoRequestCallback.
 * Failures are logged first, then reported with the server's message for SERVER_ERROR or a generic
 * network error message otherwise.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 按照片id发起请求,结果为布尔值
 */
public class PhotoRequest extends BaseProtocol {
	public PhotoRequest(Context context) {
		super(context);
	}

	public void requestPhoto(long photoId, final PhotoRequestCallback callback) {
		// The id is added as a request parameter on this protocol object before the request goes
		// out.
		addParam("photoId", photoId);
		// The config key is passed along with the URL it resolves to through ConfigManager.
		super.request(ConfigKeys.PHOTO_REQUEST_URL, ConfigManager.getInstance().getConfig(ConfigKeys.PHOTO_REQUEST_URL),
				new JsonCallback<Boolean>(Boolean.class) {
					@Override
					public void onSuccess(Boolean data, long runTime) {
						// A null callback means the result is dropped without error.
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
						// Every failure is logged, whether or not a callback was given.
						Logger.d("failed "+errorMsg);
						if (callback != null) {
							// 仅此类错误透传原始提示,其余统一提示网络请求错误
							if(error==ProtocolError.SERVER_ERROR) {
								callback.onFailure(errorCode, errorMsg, error);
							}else {
								callback.onFailure(errorCode, "网络请求错误", error);
							}
						}
					}
				});
	}

	/**
	 * Adds no methods; it fixes ProtocolCallback's result type to Boolean for this request.
	 */
	public interface PhotoRequestCallback extends ProtocolCallback<Boolean> {

	}
}
