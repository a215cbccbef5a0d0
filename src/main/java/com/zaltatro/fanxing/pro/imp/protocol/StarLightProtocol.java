/*
 * Requests the star-light action for a user and hands the result to a ResultCallback as a decoded
 * StarLightInfo. The user id is sent by POST to the address configured under STAR_LIGHT, and the
 * secure flag is never turned on here. The private StarLightListener adapts the JsonCallback reply
 * to the caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarLightInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 亮明星灯
 */
public class StarLightProtocol extends BaseProtocol {

	public StarLightProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public void requestStarLight(long userId, ResultCallback<StarLightInfo> callback) {
		addParam("", userId);
		setPost(true);
		super.request(ConfigKeys.STAR_LIGHT, ConfigManager.getInstance().getConfig(ConfigKeys.STAR_LIGHT),
				new StarLightListener(callback));
	}

	/**
	 * A named inner class rather than an anonymous one, but it works the same way: it stores the
	 * caller's callback and forwards each outcome to it. Being non-static, it also holds a
	 * reference to the enclosing protocol.
	 */
	private final class StarLightListener extends JsonCallback<StarLightInfo> {

		private ResultCallback<StarLightInfo> callback;

		public StarLightListener(ResultCallback<StarLightInfo> callback) {
			super(StarLightInfo.class);
			this.callback = callback;
		}

		@Override
		public void onFail(int error, String errMsg, ProtocolError err) {
			// There is no null check, so a null callback fails here; the code and message pass
			// through and the ProtocolError is dropped.
			callback.onFail(error, errMsg);
		}

		@Override
		public void onSuccess(StarLightInfo result, long time) {
			callback.onSuccess(result);
		}
	}
}
