/*
 * Fetches one page of group live rooms. getGroupRoomList puts the filter and paging values as
 * request params and sends them through BaseProtocol.request. The reply is parsed into
 * SGroupRoomList and handed to the caller's ResultCallback.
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
 * 获取群星直播房间列表
 * @response json
 * @see {@link SGroupRoomList}
 * **/
public class GroupRoomList extends BaseProtocol {
		
	
	public GroupRoomList(Context context) {
		super(context);
	}
	
	public void getGroupRoomList(int currentPage,int pageSize,int type,int sort, final ResultCallback<SGroupRoomList> callback) {
		putParam("type", type);
		// currentPage is sent under the key page, and the values are forwarded unchecked.
		putParam("page", currentPage);
		putParam("pageSize", pageSize);
		putParam("sort", sort);
		ConfigKey requestId = ConfigKeys.GROUP_ROOM_LIST;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SGroupRoomList>(SGroupRoomList.class) {
					@Override
					public void onSuccess(SGroupRoomList object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg,
							ProtocolError errType) {
						// Only the code and message are passed on, so the ProtocolError is lost
						// here.
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}

}
