/*
 * Pairs an int resource id with a text label; the constructor stores both unchanged in public
 * fields.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class IconLabel {

	public int iconResId;
	public String label;

	public IconLabel(int i, String l) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		iconResId = i;
		label = l;
	}

}
