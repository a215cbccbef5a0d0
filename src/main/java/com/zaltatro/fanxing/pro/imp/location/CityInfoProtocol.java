/*
 * Requests the current city info from the configured city-info endpoint and hands the caller's own
 * JsonCallback straight to the request, so decoding and result handling belong entirely to the
 * caller.
 */
package com.zaltatro.fanxing.pro.imp.location;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取当前所在城市的协议
 */
public class CityInfoProtocol extends BaseProtocol {

	public CityInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * No parameters are added before the request.
	 */
	public void getCityInfo(final JsonCallback<String> callback) {
		
		super.request(ConfigKeys.CITY_INFO,
				ConfigManager.getInstance().getString(ConfigKeys.CITY_INFO), callback);
	}
}
