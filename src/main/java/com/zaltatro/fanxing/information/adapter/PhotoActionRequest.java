/*
 * Sends an action for one photo id through the BaseProtocol request path and reports the Boolean
 * result to a PhotoActionCallback. The request key and its configured value both come from
 * ConfigKeys.PHOTO_ACTION, and the response is parsed as a Boolean. Every failure is logged; only
 * server errors pass their own message on.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 与照片行为相关协议
 */
public class PhotoActionRequest extends BaseProtocol {

	public PhotoActionRequest(Context context) {
		super(context);
	}
	
	/**
	 * 发送照片行为
	 * @param photoId, 照片id
	 * @param callback, 回调
	 */
	public void sendPhotoAction(long photoId, final PhotoActionCallback callback){
		// The photo id is added as a request parameter before the request is issued.
		putParam("photoId", photoId);
		super.request(ConfigKeys.PHOTO_ACTION, // API
				ConfigManager.getInstance().getConfig(ConfigKeys.PHOTO_ACTION), 
				new JsonCallback<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object, long times) {
						// The callback may be null, in which case the result is dropped.
						if(callback != null){
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg, ProtocolError errType) {
						FxLog.error("failed " + errorMsg);
						if(callback != null){
							// Server errors keep the server's message; any other error type gets
							// the fixed network-error text, with code and type unchanged.
							if (errType == ProtocolError.SERVER) {
								callback.onFailure(errorCode, errorMsg, errType);
							}
							else {
								callback.onFailure(errorCode, "网络请求错误", errType);
							}
						}
					}
		});


	}

	/**
	 * 发送行为的回调
	 *
	 */
	public interface PhotoActionCallback extends ProtocolCallback<Boolean> {

	}
}
