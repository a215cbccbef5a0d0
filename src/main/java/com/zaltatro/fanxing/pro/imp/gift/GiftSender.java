/*
 * Sends a gift from the current GlobalUser to another user in a room. sendGift fills a CSendGift
 * message, posts it to the ShowUrls.sendGift URL and maps the SMessage reply onto
 * GiftSendCallback. Success is reported as onResult(true, null) without reading the reply.
 * Failures are logged and passed on as code and message.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fcommon;
import com.zaltatro.proto.show.Fgift;

/**
 * 赠送礼物
 * 
 */
public class GiftSender extends ProtocolClient {

	public GiftSender(Context context) {
		super(context);
	}

	/**
	 * This is not a ResponseListener: errors arrive without an ErrorType, and onResult carries a
	 * flag and a message.
	 */
	public interface GiftSendCallback {

		void onError(int errCode, String errMsg);

		void onResult(boolean isSuccess, String errorMsg);

	}

	/**
	 * @param toUserid
	 *            接收者id
	 * @param giftId
	 *            礼物id
	 * @param num
	 *            数量
	 * @param roomId
	 *            直播房间id
	 * @param isCustom
	 *            是否是自定义赠送
	 */
	public void sendGift(long toUserid, int giftId, int num, int roomId,
			int isCustom, final GiftSendCallback callback) {
		Fgift.CSendGift.Builder bd = Fgift.CSendGift.newBuilder();
		// The sender is always taken from GlobalUser, so callers pass only the recipient.
		bd.setFromId(GlobalUser.getFanxingId());
		bd.setToId(toUserid);
		bd.setGiftId(giftId);
		bd.setNum(num);
		bd.setRoomId(roomId);
		bd.setIsCustom(isCustom);

		super.request(ShowUrls.sendGift,
				ConfigManager.getInstance().getUrl(ShowUrls.sendGift),
				bd.build(),
				new ResponseHandler<Fcommon.SMessage>(Fcommon.SMessage.class) {

					@Override
					public void onSuccess(Fcommon.SMessage object) {
						if (callback != null) {
							// The SMessage body is not read; any successful decode counts as
							// success, and the message is null.
							callback.onResult(true, null);
						}
					}

					@Override
					public void onError(int code, String errMsg, ErrorType errType) {
						FxLog.error("failed "+errMsg);
						if (callback != null) {
							// The ErrorType is dropped here, so callers can tell failures apart
							// only by code and message.
							callback.onError(code, errMsg);
						}
					}

				});
	}
}
