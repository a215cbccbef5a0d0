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
 * 获取排序的房间类型列表
 * @response json
 * @see {@link SRoomTypeList}
 * **/
public class SortedRoomTypeList extends BaseProtocol {
		
	
	public SortedRoomTypeList(Context context) {
		super(context);
	}
	
	/**
	 * Like RoomTypeList but without a type filter: only page, pageSize and sort are sent, from a
	 * separate config URL. On error the ProtocolError is dropped.
	 */
	public void getSortedRoomTypeList(int currentPage,int pageSize,int sort, final ResultCallback<SRoomTypeList> callback) {
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		putParam("sort", sort);
		ConfigKey requestId = ConfigKeys.SORTED_ROOM_TYPE_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SRoomTypeList>(SRoomTypeList.class) {
					@Override
					public void onSuccess(SRoomTypeList object, long times) {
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
