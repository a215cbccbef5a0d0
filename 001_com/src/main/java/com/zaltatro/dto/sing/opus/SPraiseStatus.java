package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.DebugSwitches.DebugConfig;

public class SPraiseStatus {
	/**
	 * Default false, so an unset response reads as not praised.
	 */
	private boolean isPraise;

	{
		if (DebugConfig.inviteOpusInfo) {
			System.out.println(Hack.class);
		}
	}
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
