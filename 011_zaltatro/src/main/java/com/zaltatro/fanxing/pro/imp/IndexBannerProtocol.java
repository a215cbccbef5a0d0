/*
 * Fetches the home-page banner data as SIndexBanner and reports it through a DataCallback. The
 * request carries no message body, and its method string is looked up from configuration on each
 * call.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom.SIndexBanner;

/**
 * 主页面--获取Banner
 * 
 * 
 */
public class IndexBannerProtocol extends ProtocolClient {

	public IndexBannerProtocol(Context context) {
		super(context);
	}

	/**
	 * 主页面--获取Banner
	 * 
	 * @param callback
	 */
	public void getIndexBanner(final DataCallback<SIndexBanner> callback) {

		super.request(ShowUrls.roomBanner,
				ConfigManager.getInstance().getConfig(ShowUrls.roomBanner), null,
				new ResponseHandler<SIndexBanner>(SIndexBanner.class) {

					@Override
					public void onSuccess(SIndexBanner object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int code, String err, ErrorType errType) {

						// DataCallback takes only a code and a message, so the ErrorType is
						// dropped here.
						if (callback != null) {
							callback.onFailure(code, err);
						}
					}

				});
	}
}
