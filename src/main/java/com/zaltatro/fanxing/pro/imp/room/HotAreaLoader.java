/*
 * Fetches the hot categories. loadHotArea sends an empty CHotArea message to the
 * ShowUrls.getHotArea URL, and passes the SHotArea reply or the failure to a DataCallback.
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
 * 获取热门分类数据接口
 */
public class HotAreaLoader extends ProtocolClient {

	public HotAreaLoader(Context context) {
		super(context);
	}

	/**
	 * 获取热门分类
	 */
	public void loadHotArea(final DataCallback<Farea.SHotArea> callback) {
		// Unlike AllAreaLoader and ClassifyLoader, this sends an empty built message instead of a
		// null body.
		Farea.CHotArea.Builder builder = Farea.CHotArea.newBuilder();

		super.request(ShowUrls.getHotArea, ConfigManager.getInstance()
				.getUrl(ShowUrls.getHotArea), builder.build(),
				new ResponseHandler<Farea.SHotArea>(Farea.SHotArea.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// Only the code and message reach onFailure, and a null callback ignores
						// the outcome.
						if (callback != null) {
							callback.onFailure(code, errMsg);
						}
					}

					@Override
					public void onSuccess(Farea.SHotArea object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
