/*
 * Fetches the top-level categories. loadClassify posts to the ShowUrls.getClassify URL with a null
 * body, and hands the SGetClassify reply or the failure to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom;

/**
 * 获取一级分类
 * 
 * 
 */
public class ClassifyLoader extends ProtocolClient {

	public ClassifyLoader(Context context) {
		super(context);
	}

	/**
	 * 获取一级分类
	 */
	public void loadClassify(final DataCallback<Froom.SGetClassify> callback) {

		// No request message is built; null is passed as the body, as in AllAreaLoader.
		super.request(ShowUrls.getClassify,
				ConfigManager.getInstance().getUrl(ShowUrls.getClassify), null,
				new ResponseHandler<Froom.SGetClassify>(Froom.SGetClassify.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						if (callback != null) {
							// The ErrorType is not forwarded. DataCallback receives only the code
							// and message, and receives nothing if callback is null.
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Froom.SGetClassify object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
