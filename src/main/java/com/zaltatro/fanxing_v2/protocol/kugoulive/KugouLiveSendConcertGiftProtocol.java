/*
 * Sends a gift during a concert. sendConcertGift puts the gift, sender, receiver, count, room and
 * concert parameters and posts them to the send-gift address from config. The sender is always the
 * current GlobalUser's Fanxing ID, and isCustom is always 0. The reply's boolean "whetherTrue"
 * field is passed to onSuccess.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 星数演唱会_送礼物
 */
public class KugouLiveSendConcertGiftProtocol extends BaseProtocol {

	public KugouLiveSendConcertGiftProtocol(Context context) {
		super(context);
	}

	/**
	 * The sender id comes from GlobalUser at call time, not from a parameter, and no login check
	 * is made before it is read.
	 */
	public void sendConcertGift(long giftId, long toId ,int num ,long roomId ,long concertId , final ProtocolCallback<Boolean> callback) {
		
		//礼物ID	
		putParam("giftId", giftId);
		//发送人繁星ID
		putParam("fromId", GlobalUser.getFanxingId());
		//收礼人ID
		putParam("toId",  toId);
		//发送个数	
		putParam("num", num);
		//发送礼物的房间ID	
		putParam("roomId", roomId);
		//是否自定义礼物
		putParam("isCustom", 0);
		// 演唱会ID
		putParam("concertId", concertId);
		
		String longUrl = ConfigManager.getInstance().getConfig(ConfigKeys.KUGOU_LIVE_SEND_GIFT);
		
		super.request(ConfigKeys.KUGOU_LIVE_SEND_GIFT, longUrl, 
				new JsonCallback<String>(String.class) {
			
			@Override
			public void handleSuccess(String response, long time) {
				Logger.debug("ConcertListProtocal", "success->" + response);
				// With an empty body, neither onSuccess nor onFail is called.
				if (callback != null && !TextUtils.isEmpty(response)) {
					
					// This defaults to false. A non-JSON body, or a missing or non-boolean
					// whetherTrue, is therefore reported as onSuccess(false).
					boolean whetherTrue = false;
					try {
						JSONObject root = new JSONObject(response);
						 whetherTrue = root.getBoolean("whetherTrue");;
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					
					callback.onSuccess(whetherTrue);
				}
			}

			@Override
			public void handleFail(int code, String message, ProtocolError error) {
				if (callback != null) {
					callback.onFail(code, message, error);
				}
			}

		});
	}

}
