/*
 * Requests the current user's mount list from GET_MY_MOUNT_LIST, with no parameters put first, and
 * passes the parsed SMyMountListModel to the caller. Failures follow the same rule as the other
 * protocols: a server error keeps its message, and any other error gets one fixed message.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class GetMyMountListProtocol extends BaseProtocol {

	public interface GetMyMountListCallback extends ProtocolCallback<SMyMountListModel> {
	}
	
	public GetMyMountListProtocol(Context context) {
		super(context);
	}
	
	/**
	 * The URL is looked up once into a local variable and passed to request together with the same
	 * key.
	 */
	public void fetch(final GetMyMountListCallback callback) {
		String url = ConfigManager.getInstance().getString(ConfigKeys.GET_MY_MOUNT_LIST);
		super.request(ConfigKeys.GET_MY_MOUNT_LIST, url, new JsonCallback<SMyMountListModel>(
				SMyMountListModel.class) {

			@Override
			public void onSuccess(SMyMountListModel object, long rawContentLength) {
				// A null callback is accepted, and the result is then ignored.
				if(callback != null) {
					callback.onSuccess(object);
				}
				
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				Logger.d("failed " + errMsg);
				if(callback != null) {
					// The server's message is passed on only for SERVER_ERROR. Any other type gets
					// the fixed text, while errCode and errType still come through unchanged.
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
