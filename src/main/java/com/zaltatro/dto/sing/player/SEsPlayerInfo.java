/*
 * Wraps a single PlayerBase and is the element type of the list held by SEsPlayer. The reference
 * stays null until set.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SEsPlayerInfo {
	private PlayerBase playerBase;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
}
