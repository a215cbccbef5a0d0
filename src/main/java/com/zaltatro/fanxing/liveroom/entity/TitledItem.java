/*
 * Immutable entry holding an isTitle flag, a title, a number and an untyped obj payload, all set
 * once; callers cast obj themselves.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class TitledItem {
	public final boolean isTitle;
	public final String title;
	public final int num;
	public final Object obj;

	public TitledItem(boolean isTitle, String title, int num, Object obj) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.isTitle = isTitle;
		this.title = title;
		this.num = num;
		this.obj = obj;
	}
}
