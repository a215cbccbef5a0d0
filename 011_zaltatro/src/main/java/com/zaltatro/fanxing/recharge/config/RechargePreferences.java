/*
 * Wraps one named preferences store ("recharge_config") in a lazily created singleton and exposes
 * typed int and string accessors over BasePreferences. readTypeValue and readTypeDefault read the
 * same kind of key but return different values when it is missing: -1 from readTypeValue and 0
 * from readTypeDefault.
 */
package com.zaltatro.fanxing.recharge.config;

import com.zaltatro.common.preferences.BasePreferences;

public class RechargePreferences extends BasePreferences {
	private static RechargePreferences instance = null;

	private RechargePreferences(String prefName) {
		super(prefName);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized RechargePreferences getInstance() {
		if (instance == null) {
			instance = new RechargePreferences("recharge_config");
		}
		return instance;
	}

	public void setChannel(String channel) {
		putString("RECHARGE_CHANNEL", channel);
	}

	public void putTypeValue(String key, int value) {
		putInt(key, value);
	}

	public int readTypeValue(String key) {
		return getInt(key, -1);
	}

	public int getOperator() {
		return getInt("MOBIPAY_OPERATOR", 0);
	}

	public void storeTypeValue(String key, int type) {
		putInt(key, type);
	}

	public int readTypeDefault(String key) {
		return getInt(key, 0);
	}
}
