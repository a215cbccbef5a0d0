/*
 * Fetches all live-list categories. loadAllArea posts to the ShowUrls.getArea URL with no request
 * message, and reports the SAllArea reply or the failure to a DataCallback.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Farea;

/**
 * 获取全部分类数据接口
 * 
 */
public class AllAreaLoader extends ProtocolClient {

	public AllAreaLoader(Context context) {
		super(context);
	}

	/**
	 * 获取直播列表全部分类
	 */
	public void loadAllArea(final DataCallback<Farea.SAllArea> callback) {

		// The body argument is null rather than an empty built message; HotAreaLoader, by
		// contrast, sends an empty CHotArea.
		super.request(ShowUrls.getArea,
				ConfigManager.getInstance().getUrl(ShowUrls.getArea), null,
				new ResponseHandler<Farea.SAllArea>(Farea.SAllArea.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						if (callback != null) {
							// DataCallback.onFailure takes only a code and a message, so the
							// ErrorType is dropped.
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Farea.SAllArea object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
