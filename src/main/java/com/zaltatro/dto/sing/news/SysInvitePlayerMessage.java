/*
 * Bundles one SysMessage with a list of LBSInvitePlayer entries under randomInvitePlayers, so both
 * travel as a single object; each has a plain getter and setter and starts null.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;

import java.util.List;

/**
 * 消息体，包括随机认识的人
 */
public class SysInvitePlayerMessage {
	
	private List<LBSInvitePlayer> randomInvitePlayers;
	
	/**
	 * A single SysMessage, not a list, unlike the player entries beside it.
	 */
	private SysMessage sysMessage;

	public SysInvitePlayerMessage() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<LBSInvitePlayer> getRandomInvitePlayers() {
		return randomInvitePlayers;
	}

	public void setRandomInvitePlayers(List<LBSInvitePlayer> randomInvitePlayers) {
		this.randomInvitePlayers = randomInvitePlayers;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

}
