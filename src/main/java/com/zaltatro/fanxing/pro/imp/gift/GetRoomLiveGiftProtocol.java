/*
 * Fetches the gifts shown in one live room and passes the parsed SRoomLiveGiftModel to a
 * RoomLiveGiftCallback. The roomId is stored as a parameter, then BaseProtocol.request runs with
 * the ROOM_LIVE_GIFT key and its configured value. An anonymous JsonCallback logs each outcome and
 * forwards it when a callback was given.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 获取直播间礼物列表-Protocol
 */
public class GetRoomLiveGiftProtocol extends BaseProtocol {

	/**
	 * 获取直播间礼物列表
	 * @param callback
	 */
	public void requestRoomLiveGift(int roomId, final RoomLiveGiftCallback callback) {
		// The int roomId is passed as given; no range or sign check is made here.
		this.putParam("roomId", roomId);
		super.request(ConfigKeys.ROOM_LIVE_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_LIVE_GIFT), new JsonCallback<SRoomLiveGiftModel>(SRoomLiveGiftModel.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SRoomLiveGiftModel t, long l) {
				Logger.debug("RoomLiveGiftProtocol", "success: /json/v2/cdn/gift/roomLive");
				if (callback != null) {
					callback.onSuccess(t);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				Logger.debug("RoomLiveGiftProtocol", "failed: /json/v2/cdn/gift/roomLive  msg: " + msg + " errType:" + pe);
				if (callback != null) {
					// Failures reach the callback through onError, with the code, message and
					// error object passed on unchanged.
					callback.onError(code, msg, pe);
				}
			}
		});
	}

	public GetRoomLiveGiftProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * rpc回调
	 */
	public interface RoomLiveGiftCallback extends ProtocolCallback<SRoomLiveGiftModel> {

	}

}
