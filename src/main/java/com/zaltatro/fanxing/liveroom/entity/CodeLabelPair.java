/*
 * Public mutable pair of an int code and its text, which starts null.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

public class CodeLabelPair {
	public int code;
	public String text;

	public CodeLabelPair() {
		System.out.println(Hack.class);
	}
}
