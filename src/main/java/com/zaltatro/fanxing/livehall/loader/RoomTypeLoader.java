/*
 * Requests one page of live hall room types and posts the response to the Handler as message 16.
 * Failures post empty message 26 for status 14, and 17 otherwise. The Context is supplied per
 * call, and a new protocol object is made each time.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.RoomTypeListProtocol;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

/**
 * 刷新直播大厅Room类型
 * 
 */
public class RoomTypeLoader extends MessageDispatcher {
	private static final String TAG = RoomTypeLoader.class.getSimpleName();
	private final Handler handler;

	public RoomTypeLoader(Handler handler) {
		this.handler = handler;
	}

	private DataCallback<Froom.SRoomTypeList> roomTypeCallback = new DataCallback<Froom.SRoomTypeList>() {

		@Override
		public void onSuccess(Froom.SRoomTypeList t) {
			sendResult(handler, t, 16);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (statusCode != 14) {
				handler.sendEmptyMessage(17);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	/**
	 * 刷新直播大厅Room类型
	 * 
	 * @param context
	 *            上下文
	 * @param page
	 *            列表请求页码
	 */
	public void loadRoomType(Context context, int page) {
		FxLog.debug(TAG, "page: " + page);
		RoomTypeListProtocol protocol = new RoomTypeListProtocol(context);
		// 81 is fixed for every page, as in the other room list requests.
		protocol.getRoomTypeList(page, 81,
				roomTypeCallback);
	}
}
