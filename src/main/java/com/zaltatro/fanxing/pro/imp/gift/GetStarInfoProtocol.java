/*
 * Asks for the current user's star count for a given gift and room. It adds giftId and roomId as
 * parameters and passes the caller's JsonCallback, typed to SStarInfoModel, straight to
 * BaseProtocol.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取当前用户星星数量Protocol
 */
public class GetStarInfoProtocol extends BaseProtocol {
	
	/**
	 * @param giftId
	 * @param roomId
	 * @param callback
	 */
	public void requestStarInfo(int giftId, int roomId, JsonCallback<SStarInfoModel> callback) {
		this.putParam("giftId", giftId);
		this.putParam("roomId", roomId);
		// The caller's callback goes to request unwrapped, so no logging or null check happens in
		// this class.
		super.request(ConfigKeys.STAR_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.STAR_INFO),callback);
	}

	public GetStarInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
