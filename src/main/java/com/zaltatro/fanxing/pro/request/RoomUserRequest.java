/*
 * Sends a user action for a room by putting the user, star and room ids as parameters and
 * requesting the endpoint configured under ConfigKeys.ROOM_USER_ACTION. The Boolean reply's value
 * is ignored, so any parsed response counts as success. A failure passes on only the message and
 * drops the error code and type. A null Callback is allowed.
 */
package com.zaltatro.fanxing.pro.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class RoomUserRequest extends BaseProtocol{
	
	public RoomUserRequest(Context context) {
		super(context);
	}
	
	public void sendAction(long userId, long starId, long roomId, final Callback cb) {		
		putParam("userId", userId);
		putParam("starId", starId);
		putParam("roomId", roomId);

		super.request(ConfigKeys.ROOM_USER_ACTION, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_USER_ACTION), new JsonCallback<Boolean>(Boolean.class) {
			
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
	
	public interface Callback {
		public void onSuccess();
		public void onFailure(String msg);
	}
}
