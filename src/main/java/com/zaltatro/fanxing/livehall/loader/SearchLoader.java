/*
 * Searches rooms by keyword and posts the room type list response to the Handler as message 24, or
 * empty message 25 on any failure, logging the error text.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.SearchRoomProtocol;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

/**
 * 搜索相关协议请求
 */
public class SearchLoader extends MessageDispatcher {

	private static final String TAG = SearchLoader.class.getSimpleName();
	private Handler handler;
	private Context context;

	public SearchLoader(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	private DataCallback<Froom.SRoomTypeList> searchCallback = new DataCallback<Froom.SRoomTypeList>() {

		@Override
		public void onSuccess(Froom.SRoomTypeList t) {
			sendResult(handler, t, 24);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			FxLog.debug(TAG, "fail :" + errorMessage);
			// Status 14 gets no separate code here.
			handler.sendEmptyMessage(25);
		}
	};

	/**
	 * The keyword is passed through unchecked, so an empty keyword reaches the protocol as it is.
	 */
	public void search(String keyWord) {
		FxLog.debug(TAG, "key word:" + keyWord);
		SearchRoomProtocol protocol = new SearchRoomProtocol(context);
		protocol.searchRoom(keyWord, searchCallback);
	}
}
