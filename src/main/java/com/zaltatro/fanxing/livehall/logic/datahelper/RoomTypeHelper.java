/*
 * Looks up room types for a keyword string and turns the result into Handler messages: 24 with the
 * list on success, 1111016 passed on as itself, and any other failure as 25.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.SearchRoomTypeProtocol;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.util.Logger;

public class RoomTypeHelper extends BaseDataHelper {

	private static final String TAG = RoomTypeHelper.class.getSimpleName();

	private Handler handler;
	private ResultCallback<SRoomTypeList> callback;
	private Context context;

	public RoomTypeHelper(Context context, final Handler handler) {
		super();
		// The callback is built before the fields are set, but it reads the constructor's final
		// handler parameter, not the field, so this order is harmless.
		callback = new ResultCallback<SRoomTypeList>() {
			@Override
			public void onSuccess(SRoomTypeList data) {
				sendResult(handler, data, 24);
			}

			@Override
			public void onFail(int e, String msg) {
				Logger.debug(TAG, "fail :" + msg);
				if(e == 1111016) {
					handler.sendEmptyMessage(1111016);
				} else {
					handler.sendEmptyMessage(25);
				}
				
			}
		};

		this.handler = handler;
		this.context = context;
	}

	public void loadRoomTypes(String sortOptions) {
		Logger.debug(TAG, "key word:" + sortOptions);
		SearchRoomTypeProtocol protocol = new SearchRoomTypeProtocol(context);
		protocol.searchRooms(sortOptions, callback);
	}

}
