/*
 * Sends a ban request for a user in a room. The six arguments become request parameters, the
 * endpoint comes from ConfigManager under ConfigKeys.BAN_USER, and the reply is parsed as a
 * Boolean whose value is ignored. The optional Callback hears success with no data, or failure
 * with only the server message.
 */
package com.zaltatro.fanxing.pro.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class BanUserRequest extends BaseProtocol {
	
	public BanUserRequest(Context context) {
		super(context);
	}
	
	public void banUser(long userId, long starId, long roomId, int time, String toNickName, int bantype, final Callback cb) {
		putParam("userId", userId);
		putParam("starId", starId);
		putParam("roomId", roomId);
		putParam("toNickName", toNickName);
		putParam("time", time);
		putParam("bantype", bantype);
		
		super.request(ConfigKeys.BAN_USER, ConfigManager.getInstance().getConfig(ConfigKeys.BAN_USER), new JsonCallback<Boolean>(Boolean.class) {
			
			@Override
			public void onSuccess(Boolean object, long serverTime) {
				if (null != cb) {
					cb.onSuccess();
				}				
			}
			
			@Override
			public void onFailure(int errCode,
					String errMsg, ProtocolError errType) {
				if (null != cb) {
					cb.onFailure(errMsg);
				}
			}
		});
	}
	
	/**
	 * A null callback is allowed; the result is then discarded.
	 */
	public interface Callback {
		public void onSuccess();
		public void onFailure(String msg);
	}
}
