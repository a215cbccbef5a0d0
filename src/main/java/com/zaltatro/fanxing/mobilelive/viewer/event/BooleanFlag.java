/*
 * Mutable holder for one public boolean, stored by the constructor after it prints the Hack class
 * when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class BooleanFlag {

	public boolean value;

	public BooleanFlag(boolean value) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.value = value;
	}
}
