/*
 * Named preference store for recharge settings, reached through a lazily created singleton. It
 * writes the channel under a fixed key and reads ints with -1 as the default when absent, except
 * the mobile operator value, which defaults to 0.
 */
package com.zaltatro.fanxing.recharge.config;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.preferences.BasePreferences;

public class RechargeConfig extends BasePreferences {
	
	private static RechargeConfig instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance over the
	 * "recharge_config" store.
	 */
	public static synchronized RechargeConfig getInstance() {
		if (instance == null) {
			instance = new RechargeConfig("recharge_config");
		}
		return instance;
	}

	private RechargeConfig(String name) {
		super(name);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public void setChannel(String channel){
		String key = "RECHARGE_CHANNEL";
        putString(key, channel);
	}
	
	/**
	 * 通过name设置int值
	 * @param name
	 * @param value
	 */
	public void setInt(String name,int value){
		putInt(name, value);
	}
	
	/**
	 * 通过name获取int值
	 * @param name
	 * @return
	 */
	public int getInt(String name){
		// A stored value of -1 cannot be told apart from a missing one.
		return getInt(name, -1);
	}

	/**
	 * 获取手机运营商信息缓存信息
	 * @return
	 */
	public int getMobipayOperator() {
		// Returns 0 when nothing has been cached yet.
		return getInt("MOBIPAY_OPERATOR", 0);
	}
}
