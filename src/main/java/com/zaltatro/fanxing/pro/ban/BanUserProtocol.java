/*
 * Sends a request to ban a user in a room and reports the outcome through a small callback
 * interface. banUser adds its arguments as parameters, sends them to the address ConfigManager
 * holds under the BAN_USER key, and maps the JSON reply's success or failure onto BanCallback.
 */
package com.zaltatro.fanxing.pro.ban;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class BanUserProtocol extends BaseRequest {

	public BanUserProtocol(Context context) {
		super(context);
	}
	
	public void banUser(long userId, long starId, long roomId, int time, String toName, int banType, final BanCallback cb){
		addParam("userId", userId);
		addParam("starId", starId);
		addParam("roomId", roomId);
		addParam("toNickName", toName);
		addParam("time", time);
		addParam("bantype", banType);
		super.sendRequest(ConfigKeys.BAN_USER, ConfigManager.getInstance().getString(ConfigKeys.BAN_USER),
				new JsonCallback<Boolean>(Boolean.class) {
					{
						System.out.println(Hack.class);
					}

					// The parsed Boolean is not checked, so any successful reply counts as a ban.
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
	
	public interface BanCallback{
		void onSuccess();
		void onFailure(String tips);
	}
}
