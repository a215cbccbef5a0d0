/*
 * Requests the letter-grouped city list from its configured endpoint, handing the caller's String
 * JsonCallback directly to the request without wrapping it in any logging or null check.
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
 * 获取所有城市按照字母排序列表的协议
 * 
 */
public class CityLetterProtocol extends BaseProtocol {

	public CityLetterProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * No parameters are set; the callback is forwarded unchanged, null included.
	 */
	public void getCityLetters(final JsonCallback<String> callback) {
		
		super.request(ConfigKeys.CITY_LETTER_LIST,
				ConfigManager.getInstance().getString(ConfigKeys.CITY_LETTER_LIST), callback);
	}
}
