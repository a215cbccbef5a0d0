/*
 * Wraps the list of LBSInvitePlayer entries; getInviteList hands back the stored reference, so
 * caller edits reach this object, and it is null before setInviteList.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetLBSInvitePlayerList {
	private List<LBSInvitePlayer> inviteList;

	public SGetLBSInvitePlayerList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<LBSInvitePlayer> getInviteList() {
		return inviteList;
	}

	public void setInviteList(List<LBSInvitePlayer> inviteList) {
		this.inviteList = inviteList;
	}
}
