/*
 * Immutable pair of an icon resource id and a title string.
 */
package com.zaltatro.fanxing.mall.model;

public class IconEntry {

	public final int iconRes;
	public final String title;

	public IconEntry(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}
}
