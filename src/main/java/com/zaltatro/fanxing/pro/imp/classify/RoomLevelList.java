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
 * 获取房间评级列表
 * @response json
 * @see {@link SRoomLevelList}
 * **/
public class RoomLevelList extends BaseProtocol {
		
	
	public RoomLevelList(Context context) {
		super(context);
	}
	
	/**
	 * The type argument is sent under the key "category", not "type", and currentPage is sent as
	 * "page". On error the ProtocolError is dropped.
	 */
	public void getRoomLevelList(int currentPage,int pageSize,int type,int sort, final ResultCallback<SRoomLevelList> callback) {
		putParam("category", type);
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		putParam("sort", sort);
		ConfigKey requestId = ConfigKeys.ROOM_LEVEL_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SRoomLevelList>(SRoomLevelList.class) {
					@Override
					public void onSuccess(SRoomLevelList object, long times) {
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
