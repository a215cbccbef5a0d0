/*
 * Holds three public strings, a label, a subtitle and a detail, each null until assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class LabelTriple {
	public String label;
	public String subtitle;
	public String detail;

	public LabelTriple() {
		System.out.println(Hack.class);
	}
}
