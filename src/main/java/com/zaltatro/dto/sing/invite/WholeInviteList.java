/*
 * Holds the wholeInviteOpus list of WholeInviteInfo entries, each pairing an opus with a cursorId;
 * the list is null until setWholeInviteOpus is called.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class WholeInviteList {
	private List<WholeInviteInfo> wholeInviteOpus;

	public WholeInviteList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<WholeInviteInfo> getWholeInviteOpus() {
		return wholeInviteOpus;
	}

	public void setWholeInviteOpus(List<WholeInviteInfo> wholeInviteOpus) {
		this.wholeInviteOpus = wholeInviteOpus;
	}

}
