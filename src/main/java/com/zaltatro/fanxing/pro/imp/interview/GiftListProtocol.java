/*
 * Fetches a room's gift list from the configured gift-list endpoint and relays the decoded
 * SGiftList, or the failure, to a ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 协议封装
 */
public class GiftListProtocol extends BaseProtocol{
	
	public GiftListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * FXRoomID is sent under the name roomId. A null callback turns the call into fire-and-forget.
	 */
	public void getGiftList(int FXRoomID, final ResultCallback<SGiftList> callback){
		addParam("roomId", Integer.valueOf(FXRoomID));
		
		// The response is decoded into SGiftList by the JsonCallback, which is given that class.
		super.request(ConfigKeys.GIFT_LIST, ConfigManager.getInstance().getString(ConfigKeys.GIFT_LIST), new JsonCallback<SGiftList> (SGiftList.class) {
			@Override
			public void onSuccess(SGiftList data, long time) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				// The ProtocolError type is dropped; ResultCallback receives only the code and the
				// message.
				if (callback != null) {
					callback.onFail(code, msg);
				}
			}
		});
		
	}
}
