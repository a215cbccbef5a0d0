/*
 * Fetches the current user's about-me room list page by page and reports the outcome to the given
 * Handler. The parsed list arrives as message 65537 with the result in obj, while failures arrive
 * as empty messages: 26 for status 14 and 65538 for any other status. Each loadAboutMe call builds
 * a new protocol object but reuses the same callback.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.RoomAboutMeProtocol;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

public class AboutMeRoomLoader extends MessageDispatcher {
	private static final String TAG = AboutMeRoomLoader.class.getSimpleName();
	private Context context;
	private Handler handler;

	public AboutMeRoomLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private DataCallback<Froom.SRoomAboutMeList> aboutMeCallback = new DataCallback<Froom.SRoomAboutMeList>() {

		@Override
		public void onSuccess(Froom.SRoomAboutMeList t) {

			sendResult(handler, t, 65537);
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (statusCode != 14) {
				handler.sendEmptyMessage(65538);
			} else {
				handler.sendEmptyMessage(26);
			}
		}
	};

	/**
	 * 加载与我相关的房间列表
	 * 
	 * @param type
	 *            分页类型
	 * @param page
	 *            列表请求页码
	 */
	public void loadAboutMe(String type, int page) {
		FxLog.debug(TAG, "type: " + type + "   page: " + page);
		RoomAboutMeProtocol protocol = new RoomAboutMeProtocol(context);
		// 81 is passed unchanged with every request, alongside the global user id, the caller's
		// type and the page.
		protocol.getRoomAboutMeList(GlobalUser.getFanxingId(), type, page,
				81, aboutMeCallback);
	}

}
