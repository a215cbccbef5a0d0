/*
 * Requests a room's star info. loadRoomStar sends a CRoomStar carrying the room id to the
 * ShowUrls.roomStarInfo URL and passes the SStarInfo reply to RoomStarCallback. Errors are logged
 * before they are forwarded with their code, message and ErrorType.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fgift;

/**
 * 加载主播星级信息
 * 
 * 
 */
public class RoomStarLoader extends ProtocolClient {

	public interface RoomStarCallback extends
			ResponseListener<Fgift.SStarInfo> {
	}

	public RoomStarLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param roomId
	 *            直播房间id
	 * @param userId
	 *            用户id（未使用）
	 */
	public void loadRoomStar(int roomId, long userId,RoomStarCallback callback) {
		Fgift.CRoomStar.Builder builder = Fgift.CRoomStar.newBuilder();
		builder.setRoomId(roomId);

		super.request(ShowUrls.roomStarInfo,
				ConfigManager.getInstance().getUrl(ShowUrls.roomStarInfo),
				builder.build(),
				new ResponseHandler<Fgift.SStarInfo>(Fgift.SStarInfo.class) {

					@Override
					public void onSuccess(Fgift.SStarInfo object) {
						// A null callback is allowed; a successful reply is then dropped.
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int code, String errMsg, ErrorType errType) {
						// Failures are written to FxLog with the server message before the
						// callback check, so they are recorded even when callback is null.
						FxLog.error("failed "+errMsg);
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

				});
	}
}
