/*
 * Requests the full city list from the configured city-list endpoint; the caller's String
 * JsonCallback is given to the request unchanged, so it receives the raw outcome.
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
 * 获取所有城市信息列表的协议
 * 
 */
public class CityListProtocol extends BaseProtocol {

	public CityListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Sends no parameters and adds no handling of its own.
	 */
	public void getCityList(final JsonCallback<String> callback) {
		
		super.request(ConfigKeys.CITY_LIST,
				ConfigManager.getInstance().getString(ConfigKeys.CITY_LIST), callback);
	}
}
