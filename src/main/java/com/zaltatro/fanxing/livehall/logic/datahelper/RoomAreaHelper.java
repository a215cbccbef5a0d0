/*
 * Requests one page of room areas and reports the outcome to a Handler: the list under message
 * 294, error 1100008 as 26 and any other failure as 295.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaRequest;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;

public class RoomAreaHelper extends BaseDataHelper {

	private Handler handler;
	private Context context;

	public RoomAreaHelper(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	public void loadRoomAreas(int page, int pageSize, int typeId, int sortOption, int classify) {

		RoomAreaRequest request = new RoomAreaRequest(context);
		// A new callback is made per call, so overlapping loads each report separately, all to the
		// same handler.
		request.loadRoomArea(page, pageSize, typeId, sortOption, classify, new ResultCallback<SRoomAreaList>() {

			@Override
			public void onSuccess(SRoomAreaList data) {
				sendResult(handler, data, 294);
			}

			@Override
			public void onFail(int e, String msg) {
				if (e != 1100008) {
					handler.sendEmptyMessage(295);
				} else {
					handler.sendEmptyMessage(26);
				}
			}
		});

	}

}
