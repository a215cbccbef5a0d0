/*
 * Holds the current user's per-work state as a boolean praise flag and an int isFocus. A new
 * instance reads false and 0 until the setters run.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 获取作品的私人信息：是否点赞，是否关注
 * */
public class SGetOpusPrivateInfo {
	private boolean isPraise;
	private int isFocus;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

}
