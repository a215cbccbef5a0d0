/*
 * Fetches one page of rooms for an area through RoomAreaPageList and reports through the handler
 * given at construction: success passes the result to sendData with what 294, failure sends an
 * empty 295, or 26 when the code is 1100008.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.RoomAreaPageList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;

/**
 * 指定地区房间获取类
 * 
 */
public class RoomAreaDataHelper extends BaseDataHelper {

	private Handler handler;
	private Context context;

	public RoomAreaDataHelper(Context mContext, Handler mHandler) {
		this.context = mContext;
		this.handler = mHandler;
	}

	/**
	 * 获取指定地区的房间
	 */
	public void loadRoomAreas(int page, int pageSize, int positionId,
			int areaCode, int sort) {
		RoomAreaPageList proto = new RoomAreaPageList(context);
		// Each call builds its own protocol and callback, but every result still goes to the same
		// handler.
		proto.getRoomAreaPageList(page, pageSize, positionId, areaCode, sort,
				new ResultCallback<SRoomAreaList>() {
					@Override
					public void onSuccess(SRoomAreaList t) {
						sendData(handler, t, 294);
					}

					@Override
					public void onFail(int code, String msg) {
						if (code != 1100008) {
							handler.sendEmptyMessage(295);
						} else {
							handler.sendEmptyMessage(26);
						}
					}
				});
	}
}
