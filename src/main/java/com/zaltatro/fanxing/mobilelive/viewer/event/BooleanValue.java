/*
 * Wraps one mutable boolean; construction prints Hack.class when SupportConfig.hackEnabled is
 * true, then assigns value.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class BooleanValue {

	public boolean value;

	public BooleanValue(boolean value) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.value = value;
	}
}
