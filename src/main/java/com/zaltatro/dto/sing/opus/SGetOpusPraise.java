/*
 * Wraps the list of PraiseInfo entries for a work's praise list. The list is null until
 * setPraiseInfo is called, and the getter returns that same list.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 点赞列表
 * */
public class SGetOpusPraise {
	private List<PraiseInfo> praiseInfo;// 点赞信息

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public List<PraiseInfo> getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(List<PraiseInfo> praiseInfo) {
		this.praiseInfo = praiseInfo;
	}

}
