/*
 * Mutable id-and-label pair whose constructor sets both fields at once; both stay public and can
 * be reassigned later.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class IntStringPair {

	public int id;
	public String label;

	public IntStringPair(int id, String label) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.id = id;
		this.label = label;
	}
}
