/*
 * Loads room lists tied to the current user and turns each outcome into Handler messages, so
 * callers watch message codes rather than callbacks. Both loaders share one callback built in the
 * constructor. Whether sortOption is "follow" decides which request backs a load.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.myfollower.AboutMeRoomRequest;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.information.myfollower.AboutMeRoomRequest;
import com.zaltatro.fanxing.pro.imp.RoomAboutMeProtocol;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.util.Logger;

/**
 * 主页与我相关业务辅助类
 */
public class RoomAboutMeHelper extends BaseDataHelper {

	private static final String TAG = RoomAboutMeHelper.class.getSimpleName();
	private Handler handler;
	private ResultCallback<SRoomAboutMeList> callback = null;
	private Context context;

	/**
	 * Success messages use successWhat, while the failure codes are fixed in the callback below.
	 */
	public RoomAboutMeHelper(Context context, Handler handler, int successWhat) {
		super();
		this.context = context;
		this.handler = handler;
		this.callback = new ResultCallback<SRoomAboutMeList>() {

			@Override
			public void onSuccess(SRoomAboutMeList data) {
				sendResult(handler, data, successWhat);
			}

			// Error 1111016 is forwarded under its own code and nothing else is sent. Otherwise
			// 1100008 maps to 26 and any other code to 65538. When ErrorCodes.isMessageError
			// accepts the code, a second message follows with the code as what and the error text
			// as obj.
			@Override
			public void onFail(int e, String msg) {
				if (e == 1111016) {
					handler.sendEmptyMessage(1111016);
				} else {
					if (e != 1100008) {
						handler.sendEmptyMessage(65538);
					} else {
						handler.sendEmptyMessage(26);
					}
					// 重试错误
					if (ErrorCodes.isMessageError(e)) {
						Message message = handler.obtainMessage();
						message.what = e;
						message.obj = msg;
						handler.sendMessage(message);
					}
				}
			}
		};
	}

	public void loadAboutMeList(String sortOption, int page) {

		Logger.debug(TAG, "type: " + sortOption + "   page: " + page);
		RoomAboutMeProtocol protocol;
		// Comparing from the literal sends a null sortOption to the else branch instead of
		// throwing.
		if ("follow".equals(sortOption)) {
			AboutMeRoomRequest followRoomListRequest=new AboutMeRoomRequest(context);
			followRoomListRequest.requestAboutMeRooms(page, 80, callback);
		} else {
			protocol = new RoomAboutMeProtocol(context);
			protocol.getRoomAboutMe(GlobalUser.getFanxingId(), sortOption, page, 80, callback);
		}

	}

	public void loadMyFollowers(String sortOption, int page) {
		Logger.debug(TAG, "type: " + sortOption + "   page: " + page);
		RoomAboutMeProtocol protocol;
		if ("follow".equals(sortOption)) {
			AboutMeRoomRequest followRoomListRequest=new AboutMeRoomRequest(context);
			// Same as loadAboutMeList, except that the follow branch asks for 60 per page rather
			// than 80.
			followRoomListRequest.requestAboutMeRooms(page, 60, callback);
		} else {
			protocol = new RoomAboutMeProtocol(context);
			protocol.getRoomAboutMe(GlobalUser.getFanxingId(), sortOption, page, 80, callback);
		}
	}
}
