/*
 * Requests one page of a user's photo information and returns it as an SPhotoInfoModel. The type
 * argument chooses which of two configured endpoints the request goes to. The same three
 * parameters are put before request in both cases, and failures are reported the same way as in
 * the other protocols.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class GetPhotoInfoProtocol extends BaseProtocol {

	public interface GetPhotoInfoCallback extends ProtocolCallback<SPhotoInfoModel> {
	}

	public GetPhotoInfoProtocol(Context context) {
		super(context);
	}

	/**
	 * The target_uid is sent under the key "userId", and page and pageSize are passed through
	 * without checks.
	 */
	public void fetch(int type,long target_uid, int page, int pageSize,
			final GetPhotoInfoCallback callback) {
		put("userId", target_uid);
		put("page", page);
		put("pageSize", pageSize);
		ConfigKey key;
		String url;
		// type 1 uses its own endpoint, every other type the second one
		if (type == 1) {
			// The key and the URL are always picked together, so request never pairs one
			// endpoint's key with the other endpoint's URL. For example, type 0 or 2 both go to
			// GET_PHOTO_INFO_OTHER.
			key = ConfigKeys.GET_PHOTO_INFO;
			url = ConfigManager.getInstance().getString(ConfigKeys.GET_PHOTO_INFO);
		} else {
			key = ConfigKeys.GET_PHOTO_INFO_OTHER;
			url = ConfigManager.getInstance().getString(ConfigKeys.GET_PHOTO_INFO_OTHER);
		}
		super.request(key, url, new JsonCallback<SPhotoInfoModel>(
				SPhotoInfoModel.class) {

			@Override
			public void onSuccess(SPhotoInfoModel object, long rawContentLength) {
				// With a null callback, the parsed model is dropped.
				if(callback != null) {
					callback.onSuccess(object);
				}

			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				if(callback != null) {
					// SERVER_ERROR passes its own message through. All other types get the fixed
					// message instead.
					if (errType == ProtocolError.SERVER_ERROR) {
						callback.onFailure(errCode, errMsg, errType);
					} else {
						callback.onFailure(errCode, "网络请求错误", errType);
					}
				}
			}
		});
	}

}
