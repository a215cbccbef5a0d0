/*
 * Gives a gift out of storage, with the GlobalUser id as sender. sendStorageGift builds a
 * CSendStorageGift, posts it to the ShowUrls.sendStorageGift URL and decodes the reply as a
 * Boolean. The decoded value goes to onResult. Failures are logged and passed on as the message
 * only.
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
import com.zaltatro.proto.show.Fgift;

/**
 * 仓库里赠送礼物
 * 
 */
public class StorageGiftSender extends ProtocolClient {

	public StorageGiftSender(Context context) {
		super(context);
	}

	/**
	 * This is narrower than GiftSendCallback: onError gets only the message, and onResult gets
	 * only the flag.
	 */
	public interface StorageGiftSendCallback {

		void onError(String errMsg);

		void onResult(boolean isSuccess);

	}

	/**
	 * @param toUserid
	 *            接收者id
	 * @param storageId
	 *            仓库礼物id
	 * @param num
	 *            数量
	 * @param roomId
	 *            直播房间id
	 * @param isCustom
	 *            是否是自定义赠送
	 */
	public void sendStorageGift(long toUserid, int storageId, int num,
			int roomId, int isCustom, final StorageGiftSendCallback callback) {
		Fgift.CSendStorageGift.Builder bd = Fgift.CSendStorageGift.newBuilder();
		bd.setFromId(GlobalUser.getFanxingId());
		bd.setToId(toUserid);
		// The item is named by storageId where GiftSender sets giftId; the other fields match
		// CSendGift.
		bd.setStorageId(storageId);
		bd.setNum(num);
		bd.setRoomId(roomId);
		bd.setIsCustom(isCustom);
		
		super.request(ShowUrls.sendStorageGift,
				ConfigManager.getInstance().getUrl(ShowUrls.sendStorageGift),
				bd.build(),
				new ResponseHandler<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object) {
						if (callback != null) {
							// The server's Boolean is passed through as-is, so onResult(false) can
							// arrive on the success path.
							callback.onResult(object);
						}
					}

					@Override
					public void onError(int code, String errMsg, ErrorType errType) {
						FxLog.error("failed "+errMsg);
						if (callback != null) {
							callback.onError(errMsg);
						}
					}

				});
	}
}
