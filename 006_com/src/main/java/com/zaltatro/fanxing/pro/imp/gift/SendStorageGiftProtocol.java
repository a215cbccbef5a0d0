/*
 * Sends a gift from the current user's storage to another user. sendStorageGift sets the sender
 * from GlobalUser along with recipient, storage id, count, room and custom flag. It then calls
 * request with SEND_STORAGE_GIFT and its configured value. The JsonCallback typed with Boolean
 * logs each outcome and hands the Boolean to the caller as needRefresh, or passes only the message
 * on failure.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class SendStorageGiftProtocol extends BaseProtocol {
	public SendStorageGiftProtocol(Context context) {
		super(context);
	}

	/**
	 * 赠送背包礼物
	 * 
	 * @param toUserid
	 * @param storageId
	 * @param num
	 * @param roomId
	 * @param callback
	 */
	public void sendStorageGift(long toUserid, int storageId, int num, int roomId, int isCustom, final Callback callback) {
		putParam("fromId", GlobalUser.getFanxingId());
		putParam("toId", toUserid);
		putParam("storageId", storageId);
		putParam("num", num);
		putParam("roomId", roomId);
		putParam("isCustom", isCustom);
		super.request(ConfigKeys.SEND_STORAGE_GIFT, ConfigManager.getInstance().getValue(ConfigKeys.SEND_STORAGE_GIFT), new JsonCallback<Boolean>(Boolean.class) {
			public void onSuccess(Boolean result, long times) {
				Logger.info("SendStorageGiftProtocal","success: /json/v2/gift/sendStorageGift");
				if(callback != null){
					// result is a Boolean passed to a boolean parameter, so it is auto-unboxed; a
					// null result would throw NullPointerException here.
					callback.onSuccess(result);
				}
			}

			public void onError(int code, String msg, ProtocolError errType) {
				Logger.info("SendStorageGiftProtocal","failed: /json/v2/gift/sendStorageGift msg:" + msg + " errType:" + errType);
				if(callback!=null){
					// code and errType are dropped, so the caller sees only msg.
					callback.onError(msg);
				}
			}
		});
	}
	
	public interface Callback{
		
		void onSuccess(boolean needRefresh);
		
		void onError(String msg);
	}
}
