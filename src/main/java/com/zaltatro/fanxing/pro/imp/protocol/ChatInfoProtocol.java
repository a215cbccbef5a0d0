/*
 * Fetches basic chat information for one user and gives the caller the reply as a JSONObject.
 * requestChatInfo adds the user id and sends through BaseProtocol.request to the address stored in
 * ConfigManager under CHAT_INFO. The reply arrives as a raw String, and the anonymous JsonCallback
 * parses it and maps each outcome onto the caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取聊天的基础信息
 */
public class ChatInfoProtocol extends BaseProtocol {

	public ChatInfoProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		// Turns on BaseProtocol's secure flag once, so every request made by this instance carries
		// it.
		setSecure(true);
	}


	public void requestChatInfo(long userId, final ResultCallback<JSONObject> callback) {
		addParam("", userId);
		super.request(ConfigKeys.CHAT_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.CHAT_INFO),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String result, long time) {
						// A null or empty body counts as a failure with code 0 and an empty
						// message, the same report as a body that is not valid JSON, so the caller
						// cannot tell the two apart.
						if (TextUtils.isEmpty(result)) {
							callback.onFail(0, "");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								callback.onSuccess(jsonObject);
							} catch (JSONException e) {
								callback.onFail(0, "");
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						// Server or transport failures keep their code and message, but the
						// ProtocolError detail is not passed on.
						callback.onFail(error, errMsg);
					}
				});

	}

}
