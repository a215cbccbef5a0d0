/*
 * Pairs a PlayerBase with an int distance for one entry of SGetLBSInvitePlayerList; the setter
 * stores any int, with no unit or sign check.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class LBSInvitePlayer {
	/**
	 * 用户信息
	 */
	private PlayerBase playerBase;
	
	/**
	 * 距离
	 */
	private int distance;

	/**
	 * Prints Hack.class only when SupportConfig.hackEnabled is true.
	 */
	public LBSInvitePlayer() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
}
