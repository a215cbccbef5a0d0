/*
 * Opens a lucky box for a nickname in a room and passes the parsed SOpenLuckyBoxModel to an
 * OpenLuckyBoxCallback. The room id arrives as a String and is parsed to an int first. Only when
 * that gives a value other than -1 are nickName and roomId added and the request sent, with a
 * JsonCallback that logs and forwards each outcome.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 开启宝箱-Protocol
 */
public class OpenLuckyBoxProtocol extends BaseProtocol {
	/**
	 * @param nickName
	 * @param roomId
	 * @param callback
	 */
	public void openLuckyBox(String nickName, String roomId, final OpenLuckyBoxCallback callback) {
		// -1 marks an unusable room id; a roomId string that parses to -1 is treated the same as
		// one that does not parse.
		int rId = -1;
		try {
			// A null or non-numeric roomId such as "12a" throws NumberFormatException, which is
			// printed and leaves rId at -1, so no request is made and the callback is never
			// called.
			rId = Integer.parseInt(roomId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (rId != -1) {
			this.putParam("nickName", nickName);
			this.putParam("roomId", rId);
			super.request(ConfigKeys.OPEN_LUCKY_BOX, ConfigManager.getInstance().getConfig(ConfigKeys.OPEN_LUCKY_BOX), new JsonCallback<SOpenLuckyBoxModel>(SOpenLuckyBoxModel.class) {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(SOpenLuckyBoxModel t, long l) {
					Logger.debug("OpenLuckyBoxProtocol", "success: /json/v2/gift/openLuckyBox");
					if (callback != null) {
						callback.onSuccess(t);
					}
				}
				
				@Override
				public void onFailure(int code, String msg, ProtocolError pe) {
					Logger.debug("OpenLuckyBoxProtocol", "failed: /json/v2/gift/openLuckyBox msg:" + msg + " errType:" + pe);
					if (callback != null) {
						callback.onFailure(code, msg, pe);
					}
				}
			});
		}
	}

	public OpenLuckyBoxProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * rpc回调
	 */
	public interface OpenLuckyBoxCallback extends ProtocolCallback<SOpenLuckyBoxModel> {

	}

}
