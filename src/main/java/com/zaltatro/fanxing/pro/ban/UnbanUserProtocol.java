/*
 * Sends a request to lift a user's ban in a room, following the same flow as the ban request but
 * with only the user, star and room ids as parameters. The address comes from ConfigManager under
 * the UNBAN_USER key. The Boolean result is ignored, so any successful reply calls
 * UnbanCallback.onSuccess, and a failure passes on only the message.
 */
package com.zaltatro.fanxing.pro.ban;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class UnbanUserProtocol extends BaseRequest {

	public UnbanUserProtocol(Context context) {
		super(context);
	}
	
	public void unbanUser(long userId, long starId, long roomId,final UnbanCallback cb){
		addParam("userId", userId);
		addParam("starId", starId);
		addParam("roomId", roomId);
		super.sendRequest(ConfigKeys.UNBAN_USER, ConfigManager.getInstance().getString(ConfigKeys.UNBAN_USER),
				new JsonCallback<Boolean>(Boolean.class) {
					{
						System.out.println(Hack.class);
					}

					@Override
					public void onSuccess(Boolean object, long times) {
						if (cb != null) {
							cb.onSuccess();
						}
					}
					@Override
					public void onFailure(int code, String msg, ProtocolError errType) {
						if (cb != null) {
							cb.onFailure(msg);
						}
					}
				}
		);
	}

	public interface UnbanCallback{
		void onSuccess();
		void onFailure(String tips);
	}
}
