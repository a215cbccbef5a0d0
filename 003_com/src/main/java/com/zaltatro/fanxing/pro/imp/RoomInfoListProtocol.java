/*
 * Fetches room details for a list of room ids. getRoomInfoList joins the ids into one
 * comma-separated parameter and looks up the endpoint address from configuration. It then passes a
 * list-parsing request to the inherited request method, which relays success or failure to the
 * caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonListRequest;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取房间列表接口
 */
public class RoomInfoListProtocol extends BaseProtocol {

	public RoomInfoListProtocol(Context context) {
		super(context);
	}

	public void getRoomInfoList(List<Integer> roomIds,
			final ResultCallback<List<RoomInfo>> callback) {
		// A null or empty id list fails at once with code -1 and a null message, and no request is
		// made.
		if (roomIds == null || roomIds.size() == 0) {
			if (callback != null) {
				callback.onFail(-1, null);
			}
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < roomIds.size(); i++) {
				sb.append(roomIds.get(i)).append(",");
			}
			// Removes the trailing comma the loop leaves after the last id: for ids 12 and 34 the
			// builder holds "12,34," and becomes "12,34". This branch is only reached with at
			// least one id, so a comma is always there to remove.
			sb.deleteCharAt(sb.length() - 1);
			addParam("roomIds", sb.toString());

			final ConfigKey key=ConfigKeys.ROOM_INFO_LIST;
			final String url=ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_INFO_LIST);
			// The captured generic type lets the list request parse a JSON array into RoomInfo
			// elements, which a plain class literal cannot express.
			Type t=new TypeToken<List<RoomInfo>>(){}.getType();
			super.request(key, url, new JsonListRequest<RoomInfo>(RoomInfo.class,t) {

				@Override
				public void onSuccess(List<RoomInfo> list) {
					if (callback!= null) {
						callback.onSuccess(list);
					}
				}

				@Override
				public void onFailure(int code, String msg,ProtocolError e) {
					if (callback != null) {
						callback.onFail(code, msg);
					}
				}
			});

		}

	}

}
