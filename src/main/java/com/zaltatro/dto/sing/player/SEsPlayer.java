/*
 * Wraps a list of SEsPlayerInfo, each of which holds one PlayerBase. The list is null until set
 * and is returned by reference.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 批量获取选手信息及播放器参数详情
 * */
public class SEsPlayer {
	private List<SEsPlayerInfo> playerInfo;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public List<SEsPlayerInfo> getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(List<SEsPlayerInfo> playerInfo) {
		this.playerInfo = playerInfo;
	}
}
