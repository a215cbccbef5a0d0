/*
 * Fetches the fans or stars list for the current room. A CGetRoomFansList protobuf carrying the
 * user id and a fans type is passed to ProtocolClient.request under ShowUrls.getRoomFans, using
 * the configured address. The ResponseHandler decodes SGetRoomFansList and relays success or
 * failure to the DataCallback when it is not null.
 */
package com.zaltatro.fanxing.pro.imp.room2;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Froom;

/**
 * 当前房间的粉丝或明星列表
 * 
 * 
 */
public class RoomFansListProtocol extends ProtocolClient {

	public RoomFansListProtocol(Context context) {
		super(context);
	}

	public void fetchRoomFansList(int userId, int fansType,
			final DataCallback<Froom.SGetRoomFansList> callback) {
		// fansType selects which list the server returns; it is sent unchanged.
		Froom.CGetRoomFansList.Builder builder = Froom.CGetRoomFansList.newBuilder()
				.setUserId(userId).setFansType(fansType);
		super.request(ShowUrls.getRoomFans, ConfigManager.getInstance().get(
				ShowUrls.getRoomFans), builder.build(),
				new ResponseHandler<Froom.SGetRoomFansList>(
						Froom.SGetRoomFansList.class) {

					@Override
					public void onSuccess(Froom.SGetRoomFansList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg,
							ErrorType errType) {
						// Only the status code and message reach the caller; the ErrorType is
						// ignored.
						if (callback != null) {
							callback.onFailure(statusCode, errorMsg);
						}
					}
				});
	}
}
