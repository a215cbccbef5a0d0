/*
 * Holds one work entry, the element of SReferralOpus.baseInfo, as independent mutable fields: a
 * single PlayerBase, an id, name, description, listen count, a long time value and a separate list
 * of PlayerBase. No method derives or checks any value.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class ReferralOpus {

	/**
	 * 用户信息
	 */
	private PlayerBase playerBase;
	/**
	 * 歌曲的作品ID
	 */
	private long opusId;
	/**
	 * 歌曲的作品名字
	 */
	private String opusName;
	/**
	 * 作品的描述
	 */
	private String opusDesc;
	/**
	 * 收听数
	 */
	private int listenNum;
	/**
	 *作品推荐的时间
	 */
	private long opusTime;
	/**
	 * 用户的信息列表
	 */
	private List<PlayerBase> playerinfo;
	
	/**
	 * Prints Hack.class to standard output only when SupportConfig.hackEnabled is true.
	 */
	public ReferralOpus() {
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
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getOpusDesc() {
		return opusDesc;
	}
	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}
	public int getListenNum() {
		return listenNum;
	}
	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}
	/**
	 * Returns the held list reference, so edits by the caller change this object; null until
	 * setPlayerinfo is called.
	 */
	public List<PlayerBase> getPlayerinfo() {
		return playerinfo;
	}
	public void setPlayerinfo(List<PlayerBase> playerinfo) {
		this.playerinfo = playerinfo;
	}
	public long getOpusTime() {
		return opusTime;
	}
	public void setOpusTime(long opusTime) {
		this.opusTime = opusTime;
	}
}
