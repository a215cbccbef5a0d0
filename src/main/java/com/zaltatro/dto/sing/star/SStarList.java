/*
 * Carries a list of StarInfo entries through one getter and one setter. The list is held by
 * reference and is null until it is set.
 */
package com.zaltatro.dto.sing.star;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SStarList {

	private List<StarInfo> starInfo;

	public SStarList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<StarInfo> getStarInfo() {
		return starInfo;
	}

	public void setStarInfo(List<StarInfo> starInfo) {
		this.starInfo = starInfo;
	}
}
