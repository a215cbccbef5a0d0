/*
 * Pairs final label text with a final flag marking a title, plus a mutable untyped payload that
 * callers store and read back.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LabelItem {
	public final String label;
	public final boolean isTitle;
	/**
	 * Stays null until setPayload is called, and readers must cast it to the type they stored.
	 */
	private Object payload;

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	/**
	 * 标签页的选项
	 * @param label 标签文字
	 * @param isTitle 是否是大标题
	 */
	public LabelItem(String label, boolean isTitle) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.label = label;
		this.isTitle = isTitle;
	}
}
