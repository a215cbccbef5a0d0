/*
 * Wraps a list of SendInviteSongInfo entries together with a successNum count; both are plain
 * fields with a getter and setter, and the list stays null until set.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SendInviteSongList {
    private List<SendInviteSongInfo> list;
    
    private int successNum;

	public SendInviteSongList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public List<SendInviteSongInfo> getList() {
		return list;
	}

	public void setList(List<SendInviteSongInfo> list) {
		this.list = list;
	}

}
