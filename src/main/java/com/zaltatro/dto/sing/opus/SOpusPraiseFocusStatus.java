/*
 * Wraps a single list of PraiseFocusInfo entries. The list is null until setPraiseFocus stores
 * one, and the getter returns that same reference.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 批量获取关注和点赞状态
 * */
public class SOpusPraiseFocusStatus {
	private List<PraiseFocusInfo> praiseFocus;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public List<PraiseFocusInfo> getPraiseFocus() {
		return praiseFocus;
	}

	public void setPraiseFocus(List<PraiseFocusInfo> praiseFocus) {
		this.praiseFocus = praiseFocus;
	}
}
