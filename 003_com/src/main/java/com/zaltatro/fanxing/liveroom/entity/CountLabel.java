package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.config.DebugSwitches;

/**
 * The label starts as null and count starts at 0.
 */
public class CountLabel {
	public String label;
	public int count;

	public CountLabel() {
		if (DebugSwitches.enabled) {
			System.out.println(Hack.class);
		}
	}
}
