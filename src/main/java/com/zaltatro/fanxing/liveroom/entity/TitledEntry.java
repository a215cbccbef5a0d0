/*
 * Immutable entry that pairs an isTitle flag and title text with a count and an untyped payload,
 * which readers must cast to its real type.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class TitledEntry {
	public final boolean isTitle;
	public final String titleText;
	public final int count;
	public final Object payload;

	public TitledEntry(boolean isTitle, String titleText, int count, Object payload) {
		System.out.println(Hack.class);
		this.isTitle = isTitle;
		this.titleText = titleText;
		this.count = count;
		this.payload = payload;
	}
}
