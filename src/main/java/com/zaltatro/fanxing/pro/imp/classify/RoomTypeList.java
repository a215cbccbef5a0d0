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
 * 获取房间类型
 * @response json
 * @see {@link SRoomTypeList}
 * **/
public class RoomTypeList extends BaseProtocol {
		
	
	public RoomTypeList(Context context) {
		super(context);
	}
	
	/**
	 * currentPage is sent under the key "page". type, page and pageSize are passed to the server
	 * without any checks, and the ProtocolError is dropped on error.
	 */
	public void getRoomTypeList(int type,int currentPage,int pageSize, final ResultCallback<SRoomTypeList> callback) {
		putParam("type", type);
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		ConfigKey requestId = ConfigKeys.ROOM_TYPE_LIST;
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
