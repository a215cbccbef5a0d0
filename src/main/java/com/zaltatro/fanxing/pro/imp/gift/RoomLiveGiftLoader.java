/*
 * Loads gift information for one live room. loadRoomLiveGifts puts the room id into a
 * CRoomLiveGift message, posts it to the ShowUrls.roomLive URL, and hands the SRoomLiveGift reply
 * or the error straight to RoomLiveGiftCallback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fgift;

/**
 * 直播间里的礼物信息
 * 
 * 
 */
public class RoomLiveGiftLoader extends ProtocolClient {

	public interface RoomLiveGiftCallback extends
			ResponseListener<Fgift.SRoomLiveGift> {
	}

	public RoomLiveGiftLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param callback
	 *            返回的直播间里的礼物信息
	 */
	public void loadRoomLiveGifts(int roomId,
			final RoomLiveGiftCallback callback) {
		// The room id is the only field set, and it is not range-checked, so 0 or a negative id is
		// sent as given.
		Fgift.CRoomLiveGift.Builder bd = Fgift.CRoomLiveGift.newBuilder()
				.setRoomId(roomId);

		super.request(ShowUrls.roomLive,
				ConfigManager.getInstance().getUrl(ShowUrls.roomLive),
				bd.build(),
				new ResponseHandler<Fgift.SRoomLiveGift>(Fgift.SRoomLiveGift.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// A null callback means the result of either branch is ignored.
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

					@Override
					public void onSuccess(Fgift.SRoomLiveGift object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
