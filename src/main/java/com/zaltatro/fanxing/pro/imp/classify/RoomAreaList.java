/*
 * Fetches one page of rooms for an area. getRoomAreaList puts position, area, sort and paging
 * values as request params. It then sends them through BaseProtocol.request, and the reply is
 * parsed into SRoomAreaList for the caller.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取房间地区列表
 * @response json
 * @see {@link SRoomAreaList}
 * **/
public class RoomAreaList extends BaseProtocol {
		
	public RoomAreaList(Context context) {
		super(context);
	}
	
	/**
	 * currentPage is sent as "page". positionId, areaCode and sort are forwarded as given and
	 * never validated here. The ProtocolError is dropped on error.
	 */
	public void getRoomAreaList(int currentPage,int pageSize,int positionId,int areaCode,int sort, final ResultCallback<SRoomAreaList> callback) {
		putParam("positionId", positionId);
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		putParam("areaCode", areaCode);
		putParam("sort", sort);
		ConfigKey requestId = ConfigKeys.ROOM_AREA_LIST;
		// The endpoint URL is read from ConfigManager under ROOM_AREA_LIST, the same key passed as
		// the request id, and the parsed SRoomAreaList reaches the callback unchanged.
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SRoomAreaList>(SRoomAreaList.class) {
					@Override
					public void onSuccess(SRoomAreaList object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg,
							ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}

}
