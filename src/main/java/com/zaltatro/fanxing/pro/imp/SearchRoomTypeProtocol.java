/*
 * Searches rooms by keyword. The keyword is stored with putParam and sent to the SEARCH_ROOM_TYPE
 * URL, and the parsed SRoomTypeList or the failure is passed to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

/**
 * 搜索房间的网络协议
 */
public class SearchRoomTypeProtocol extends BaseProtocol {

	public SearchRoomTypeProtocol(Context mContext) {
		super(mContext);
	}

	public void searchRooms(String keyword, final ResultCallback<SRoomTypeList> callback) {

		// The keyword is put before request so that it is sent with this call.
		putParam("keyword",keyword);
		super.request(ConfigKeys.SEARCH_ROOM_TYPE,
				ConfigManager.getInstance().getString(ConfigKeys.SEARCH_ROOM_TYPE),
				new JsonCallback<SRoomTypeList>(SRoomTypeList.class) {

					@Override
					public void onSuccess(SRoomTypeList object, long timestamp) {
						if (callback != null) {
							// A null callback drops the result silently.
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFailure(int statusCode, String message, ProtocolError error) {
						if (callback != null) {
							// Failure forwards code and message only; the ProtocolError argument
							// is dropped.
							callback.onFailure(statusCode, message);
						}
					}

				});
	}

}
