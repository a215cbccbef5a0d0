/*
 * Carries an int total and a list of JudgeBase entries, each wrapping one PlayerBase. total is
 * stored separately, so nothing here ties it to jdugeList.size(). JudgeBase is a non-static inner
 * class, so creating one directly needs an enclosing JudgeListInfo instance.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class JudgeListInfo {

	private int total;
	private List<JudgeBase> jdugeList;

	public JudgeListInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getTotal() {
		return total;
	}

	public List<JudgeBase> getJdugeList() {
		return jdugeList;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setJdugeList(List<JudgeBase> jdugeList) {
		this.jdugeList = jdugeList;
	}

	public class JudgeBase {

		private PlayerBase playerBase;

		public JudgeBase() {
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

}
