/*
 * Requests the live hall banner data on each loadBanner call and posts the result to the Handler
 * given at construction. Message 20 carries the banner response in obj; a failure posts empty
 * message 26 for status 14, or 21 otherwise. The Context is taken per call rather than stored.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.IndexBannerProtocol;
import com.zaltatro.proto.show.Froom;

/**
 * 直播大厅Banner分类
 * 
 * 
 */
public class HallBannerLoader extends MessageDispatcher {
	private final Handler handler;

	public HallBannerLoader(Handler handler) {
		this.handler = handler;
	}

	private DataCallback<Froom.SIndexBanner> bannerCallback = new DataCallback<Froom.SIndexBanner>() {

		@Override
		public void onSuccess(Froom.SIndexBanner t) {
			sendResult(handler, t, 20);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (statusCode != 14) {
				handler.sendEmptyMessage(21);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	/**
	 * 加载直播大厅Banner
	 */
	public void loadBanner(Context context) {
		IndexBannerProtocol protocal = new IndexBannerProtocol(context);
		protocal.getIndexBanner(bannerCallback);
	}
}
