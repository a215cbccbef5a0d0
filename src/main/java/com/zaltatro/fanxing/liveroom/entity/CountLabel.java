/*
 * Pairs a text label with a count, both public and set directly; label starts null and count 0.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CountLabel {
	public String label;
	public int count;

	public CountLabel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
