/*
 * Holds a single long, comparisonvalue, with a getter and setter; the constructor runs only the
 * SupportConfig-gated Hack reference, so the value starts at 0.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 私信
 */
public class SPrivateChatMsg {
	private long comparisonvalue;

	public SPrivateChatMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getComparisonvalue() {
		return comparisonvalue;
	}

	public void setComparisonvalue(long comparisonvalue) {
		this.comparisonvalue = comparisonvalue;
	}

}
