/*
 * Fetches the list of users who have favourited or are watching a room. It builds a
 * CRoomViewerList protobuf from the room and star ids and sends it via ProtocolClient.request
 * under ShowUrls.viewerList, with its ConfigManager address. The typed handler decodes
 * SRoomViewerList and forwards the outcome to the optional DataCallback.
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
 * 收藏和围观用户列表
 * 
 * 
 */
public class RoomViewerListProtocol extends ProtocolClient {

	public RoomViewerListProtocol(Context context) {
		super(context);
	}

	public void fetchRoomViewers(int roomId, int starId,
			final DataCallback<Froom.SRoomViewerList> callback) {
		// The room id and star id are both sent as given; there is no paging parameter, so the
		// full list comes back in one reply.
		Froom.CRoomViewerList.Builder builder = Froom.CRoomViewerList.newBuilder().setRoomId(roomId)
				.setStarId(starId);
		super.request(ShowUrls.viewerList, ConfigManager.getInstance().get(
				ShowUrls.viewerList), builder.build(),
				new ResponseHandler<Froom.SRoomViewerList>(
						Froom.SRoomViewerList.class) {

					@Override
					public void onSuccess(Froom.SRoomViewerList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg,
							ErrorType errType) {
						// The ErrorType is not passed on; the callback gets the code and message.
						if (callback != null) {
							callback.onFailure(statusCode, errorMsg);
						}
					}
				});
	}
}
