/*
 * Issues two fan-related requests and passes their results to ResultCallbacks. loadRoomFansList
 * parses an SGetRoomFansList, turns a null entity into a DATA_ERROR failure, and reports success
 * or failure to ApmManager under ApmDataEnum.ROOM_FANS. loadRoomFansInfo shows loading, starts the
 * ROOM_FANS timing session, and parses a JSON array of RoomFansInfo through a Gson TypeToken.
 * Parameters are added to the protocol before each request call.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonListCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 房间管理相关协议 <li>获取守护神和主播印记相关</li>
 */
public class RoomFansProtocol extends BaseProtocol {

	public RoomFansProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void loadRoomFansList(int rid, int roomId, final ResultCallback<SGetRoomFansList> callback) {
		// The request sends rid under the key userId and roomId under the key fansType.
		addParam("userId", rid);
		addParam("fansType", roomId);
		
		super.request(ConfigKeys.ROOM_FANS_LIST,
			ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_FANS_LIST),
			new JsonCallback<SGetRoomFansList>(SGetRoomFansList.class) {

				@Override
				public void onSuccess(SGetRoomFansList entity, long l) {
					Logger.info("FansListProtocol", "[response success] [/json/v2/cdn/room/getRoomFansList]");
					// A null entity is routed through this callback's own onFail with code 0 and
					// DATA_ERROR. The caller therefore gets onFail, and the APM failure fields are
					// recorded instead of success: te is E2 and fs is "0".
					if (entity == null) {
						onFail(0, "返回数据出错", ProtocolError.DATA_ERROR);
					} else {
						if (callback != null) {
							callback.onSuccess(entity);
						}
						
						// Success is reported only for a non-null entity, and only after the
						// caller has been notified.
						ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "sf", "1");
						ApmManager.getInstance().report(ApmDataEnum.ROOM_FANS, true);
						ApmManager.getInstance().end(ApmDataEnum.ROOM_FANS, -2);
					}
				}

				@Override
				public void onFail(int code, String msg, ProtocolError error) {
					Logger.info("FansListProtocol", "[response fail] [/json/v2/gift/getRoomFansList]:" + msg);
					if (callback != null) {
						callback.onFail(code, msg);
					}
					// TIMEOUT sets te to E3. Every other error, including the DATA_ERROR raised
					// above, sets E2.
					if(error == ProtocolError.TIMEOUT) {
						ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "te", "E3");
					} else {
						ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "te", "E2");
					}
					ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "position", "01");
					ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "fs", String.valueOf(code));
					ApmManager.getInstance().put(ApmDataEnum.ROOM_FANS, "sf", "1");
					ApmManager.getInstance().report(ApmDataEnum.ROOM_FANS, false);
					ApmManager.getInstance().end(ApmDataEnum.ROOM_FANS, -2);
				}
			});
	}

	/**
	 * 获取房间内最后增加守护神或同时成为主室印记的用户信息
	 */
	public void loadRoomFansInfo(int roomId, final ResultCallback<List<RoomFansInfo>> callback) {
		addParam("rid", roomId);
		showLoading(true);
		// The anonymous TypeToken subclass captures List<RoomFansInfo>, so getType() returns the
		// full generic type used to parse the JSON array. Its instance initializer prints only
		// when hackEnabled is set.
		Type type = new TypeToken<List<RoomFansInfo>>(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
		}.getType();
		// The session started here is ended in loadRoomFansList's callbacks with the same -2. This
		// method's own callbacks make no ApmManager calls.
		ApmManager.getInstance().start(ApmDataEnum.ROOM_FANS, -2);
		super.request(ConfigKeys.ROOM_FANS_INFO, ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_FANS_INFO), new JsonListCallback<RoomFansInfo>(RoomFansInfo.class, type) {

			// Receives the whole parsed list, without a pId, and forwards it unchanged to a
			// non-null callback.
			public void onSuccess(List<RoomFansInfo> roomFansList) {
				if (callback != null) {
					callback.onSuccess(roomFansList);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage,
							   ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage);
				}
			}
		});
	}
}
