/*
 * Immutable pairing of label text with an integer image resource id, both final and set once by
 * the constructor without null checks.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class IconLabel {

	public final String label;
	public final int imgResId;

	/**
	 * 带图标的标签
	 * @param label 标签文字
	 */
	public IconLabel(String label,int imgResId) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.label = label;
		this.imgResId = imgResId;
	}

}
