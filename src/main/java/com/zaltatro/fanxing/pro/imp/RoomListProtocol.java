/*
 * Fetches information for several rooms in one request by joining their ids into a comma-separated
 * parameter. The response is parsed as a List<RoomInfo> and passed to a ResultCallback. A null or
 * empty id list skips the request and reports an error at once.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonListCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 批量请求多房间信息
 *
 */
public class RoomListProtocol extends BaseProtocol{

	public RoomListProtocol(Context context) {
		super(context);
	}
	
	public void queryRoomsByIds(List<Integer> roomIds, final ResultCallback<List<RoomInfo>> callback){
		// Each id is followed by a comma, and the last comma is then removed. Example: [101, 205,
		// 309] builds "101,205,309," and deleteCharAt turns it into "101,205,309". The size check
		// guarantees there is a trailing comma to remove.
		if(roomIds != null && roomIds.size() != 0){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < roomIds.size(); i++){
				sb.append(roomIds.get(i)).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			addParam("roomIds", sb.toString());
			ConfigKey key = ConfigKeys.ROOM_LIST;
			String url = ConfigManager.getInstance().getValue(ConfigKeys.ROOM_LIST);
			// The TypeToken keeps the generic List<RoomInfo> type, which a plain Class object
			// cannot express, so JsonListCallback can parse the array.
			Type type = new TypeToken<List<RoomInfo>>(){}.getType();
			super.request(key, url, new JsonListCallback<RoomInfo>(RoomInfo.class, type){
				public void onSuccess(List<RoomInfo> roomList) {
					if(callback != null)
						callback.onSuccess(roomList);
				}

				@Override
				public void onError(int errTpe, String err, ProtocolError errType) {
					if(callback != null)
						callback.onError(errTpe, err);
				}
			});
		}else{
			// The error code is -1 with a null message. The callback is called directly on this
			// path, so it must be non-null.
			callback.onError(-1, null);
		}
	}
}
