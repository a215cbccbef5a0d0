/*
 * Requests the current totals of favouriting and watching users for a room. It fills a
 * CRoomViewerNumCount protobuf with the room and star ids and passes it to the inherited
 * ProtocolClient.request with the ShowUrls.viewerList key and its configured address. The reply is
 * decoded as SRoomViewerNumCount and handed to the DataCallback when one is given.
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
 * 请求收藏与围观的当前用户总数
 * 
 * 
 */
public class RoomViewerNumCountProtocol extends ProtocolClient {

	public RoomViewerNumCountProtocol(Context context) {
		super(context);
	}

	public void fetchRoomViewerCount(int roomId, int starId,
			final DataCallback<Froom.SRoomViewerNumCount> callback) {
		Froom.CRoomViewerNumCount.Builder builder = Froom.CRoomViewerNumCount.newBuilder()
				.setRoomId(roomId).setStarId(starId);
		// The key passed here selects both the request identifier and the URL, and the
		// ResponseHandler class decides how the reply body is decoded.
		super.request(ShowUrls.viewerList, ConfigManager.getInstance().get(
				ShowUrls.viewerList), builder.build(),
				new ResponseHandler<Froom.SRoomViewerNumCount>(
						Froom.SRoomViewerNumCount.class) {

					@Override
					public void onSuccess(Froom.SRoomViewerNumCount object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg,
							ErrorType errType) {
						// When the callback is null, errors are ignored; otherwise only the code
						// and message are forwarded.
						if (callback != null) {
							callback.onFailure(statusCode, errorMsg);
						}
					}
				});
	}
}
