/*
 * Loads the complete area list and forwards it to the Handler as message 274. Any failure posts
 * empty message 275, with no separate case for status 14.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.proto.show.Farea;

/**
 * 加载获取全部地区列表Loader
 */
public class AllAreaLoader extends MessageDispatcher {
	private Handler handler;
	private Context context;

	public AllAreaLoader(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	private DataCallback<Farea.SAllArea> allAreaCallback = new DataCallback<Farea.SAllArea>() {

		@Override
		public void onSuccess(Farea.SAllArea t) {
			sendResult(handler, t, 274);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			handler.sendEmptyMessage(275);
		}
	};

	public void loadAllArea() {
		// Fully qualified because the protocol class has the same simple name as this loader.
		com.zaltatro.fanxing.pro.imp.room.AllAreaLoader protocol = new com.zaltatro.fanxing.pro.imp.room.AllAreaLoader(
				context);
		protocol.loadAllArea(allAreaCallback);
	}
}
