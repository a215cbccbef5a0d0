/*
 * Adds a photo record by sending its name, url and size, then returns the server's SAddPhoto
 * result to an optional UploadPhotoCallback. The three values are added as parameters, then the
 * request goes out under the upload-photo config key. Only server errors keep their own message.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

public class UploadPhotoProtocol extends BaseProtocol {

	public UploadPhotoProtocol(Context context) {
		super(context);
	}

	public interface UploadPhotoCallback extends ProtocolCallback<SAddPhoto> {

	}
	
	/**
	 * 添加图片
	 * @param photoName  图片名称
	 * @param url  图片的url
	 * @param photoSize  图片大小
	 */
	public void uploadPhoto(
			String photoName,
			String url,
			int photoSize,
			final UploadPhotoCallback callback) {

		
		// All three parameters are added before super.request. Their names must match the ones the
		// request sends.
		addParam("photoName",photoName);
		addParam("url",url);
		addParam("photoSize",photoSize);

		super.request(ConfigKeys.KEY_UPLOAD_PHOTO,
				ConfigManager.getInstance().getConfig(ConfigKeys.KEY_UPLOAD_PHOTO),
				new JsonCallback<SAddPhoto>(SAddPhoto.class) {

					@Override
					public void onSuccess(SAddPhoto object, long time) {
						if (callback != null) {
							// The photo id is logged only when a callback is present, before the
							// result is handed on.
							FxLog.log("UploadPhotoProtocol", "PhotoId:"+object.getPhotoId());
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int code, String errMsg, ProtocolError errType) {
						FxLog.d("failed " + errMsg);
						// With no callback, the failure is only logged. Otherwise, a non-server
						// errType replaces errMsg with the fixed message, and the code is kept.
						if (callback != null) {
							// 非服务器错误统一提示网络请求错误
							if(errType==ProtocolError.SERVER){
							callback.onFail(code, errMsg, errType);
							}else {
								callback.onFail(code, "网络请求错误", errType);
							}
						}
					}

				});
	}


}
