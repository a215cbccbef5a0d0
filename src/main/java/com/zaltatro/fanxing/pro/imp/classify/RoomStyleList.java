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
 * 获取房间风格列表
 * @response json
 * @see {@link SRoomStyleList}
 * **/
public class RoomStyleList extends BaseProtocol {
		
	
	public RoomStyleList(Context context) {
		super(context);
	}
	
	/**
	 * The type argument is sent under the key "style", and currentPage is sent as "page". On error
	 * the ProtocolError is dropped before the callback is called.
	 */
	public void getRoomStyleList(int currentPage,int pageSize,int type,int sort, final ResultCallback<SRoomStyleList> callback) {
		putParam("style", type);
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		putParam("sort", sort);
		ConfigKey requestId = ConfigKeys.ROOM_STYLE_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SRoomStyleList>(SRoomStyleList.class) {
					@Override
					public void onSuccess(SRoomStyleList object, long times) {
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
