/*
 * Loads the list of rooms related to a user. putParam stores userId, type and page size on the
 * protocol. request then sends them to the ROOM_ABOUT_ME URL, and the parsed SRoomAboutMeList or
 * the failure goes to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 获取与我有关的房间列表的协议
 * */
public class RoomAboutMeProtocol extends BaseProtocol{

	public RoomAboutMeProtocol(Context mContext) {
		super(mContext);
	}
	
	/**
	 * 获取与我有关的房间列表
	 * @param userId 当前用户的id
	 * @param recentNum 每次加载数据的条数
	 * */
	public void getRoomAboutMe(int userId,String type,int showType,int recentNum, final ResultCallback<SRoomAboutMeList> result){
		// The parameters are stored before request is called so that they go out with this call.
		putParam("userId", userId);
		putParam("type", type);
		// recentNum is sent under the name pageSize.
		putParam("pageSize", recentNum);
		super.request(ConfigKeys.ROOM_ABOUT_ME,
				ConfigManager.getInstance().getString(ConfigKeys.ROOM_ABOUT_ME),
				new JsonCallback<SRoomAboutMeList>(SRoomAboutMeList.class) {
					@Override
					public void onSuccess(SRoomAboutMeList object, long timestamp) {
						if (result!=null) {
							result.onSuccess(object);
						}
					}

					@Override
					public void onFailure(int statusCode, String message, ProtocolError error) {
						// Only code and message are passed on; the ProtocolError kind is not.
						if (result!=null) {
							result.onFailure(statusCode, message);
						}
					}
				});
	}
}
