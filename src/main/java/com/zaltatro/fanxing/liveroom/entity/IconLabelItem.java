/*
 * Pairs an icon resource id with a label; the constructor sets both, and both stay publicly
 * reassignable.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class IconLabelItem {
	public int iconResId;
	public String label;

	public IconLabelItem(int iconResId, String label) {
		System.out.println(Hack.class);
		this.iconResId = iconResId;
		this.label = label;
	}
}
