/*
 * Fetches the mount list with a request that carries no fields, and relays the SMountList reply,
 * or the error, to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.shop;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fgift;

/**
 * 获取坐骑列表
 */
public class MountListApi extends ProtocolClient {

	public MountListApi(Context context) {
		super(context);
	}

	/**
	 * @param callback 返回结果
	 */
	public void fetchMountList(final DataCallback<Fgift.SMountList> callback){
		// No setters are called on the CMountList builder, so every field keeps its default value.
		Fgift.CMountList.Builder builder = Fgift.CMountList.newBuilder();
		request(ShowUrls.mount, ConfigManager.getInstance().getValue(ShowUrls.mount), builder.build(), new ResponseHandler<Fgift.SMountList>(Fgift.SMountList.class) {
			@Override
			public void onSuccess(Fgift.SMountList object) {
				if(callback != null){
					callback.onSuccess(object);	
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				// A null callback is allowed and the outcome is then dropped; on error only the
				// code and the message are passed on, never the ErrorType.
				if(callback != null){
					callback.onFailure(code, msg);	
				}
			}
		});
	}

}
