/*
 * Plain holder for a color int, its string form and a resource id; only the resource id has a
 * getter.
 */
package com.zaltatro.android.skin;

/**
 * 类描述:皮肤颜色信息
 */
public class SkinColor {
	
	public void setColor(int color) {
		this.color = color;
	}

	public void setColorStr(String str) {
		this.colorStr = str;
	}

	public void setResourceId(int resId) {
		this.resourceId = resId;
	}

	public int getResourceId() {
		return resourceId;
	}

	private int resourceId;
	private int color;
	private String colorStr;

}
