/*
 * Wraps one list of InviteMessage entries behind a getter and setter; the constructor only runs
 * the SupportConfig-gated Hack reference, so the list starts null.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SInviteMessage {
    private List<InviteMessage> list;

	public SInviteMessage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<InviteMessage> getList() {
		return list;
	}

	public void setList(List<InviteMessage> list) {
		this.list = list;
	}
}
