/*
 * Holds one nearby work entry, the element of SLBSOpus.opusInfo, as plain mutable fields with
 * getters and setters. Three separate PlayerBase references (playerBase, chorusPlayer,
 * inviterPlayer) and a list of praising players sit beside counters, times and text. No method
 * relates them, so any reference may be null and any number zero.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class LBSOpus {

	/**
	 * 用户信息
	 */
	private PlayerBase playerBase;
	
	/**
	 * 合唱者信息
	 */
	private PlayerBase chorusPlayer;
	/**
	 * 歌曲的作品ID
	 */
	private long opusId;
	/**
	 * 歌曲的作品名字
	 */
	private String opusName;
	/**
	 * 作品状态
	 */
	private int activityStatus;
	/**
	 * 作品的描述
	 */
	private String opusDesc;
	/**
	 * 距离
	 */
	private int distance;
	/**
	 * 点赞的用户信息
	 */
	private List<PlayerBase> praisePlayer;
	/**
	 * 收听数
	 */
	private int listenNum;
	/**
	 * 作品创建时间
	 */
	private long createTime;
	/**
	 * 热度
	 */
	private int hotNum;
	/**
	 * 花费
	 */
	private String consumeInfo;
	/**
	 * 分数
	 */
	private String score;
	
	/**
	 * 是否是试唱片段 0=不是 1= 是
	 */
	private int isSnippet;
	
	/**
	 * 邀请谁唱的人
	 */
	private PlayerBase inviterPlayer;
	/**
	 *作品类型 0原唱，1不允许合唱,2允许合唱,3合唱
	 */
	private int opusType;

	/**
	 * When SupportConfig.hackEnabled is true the constructor prints Hack.class, making that class
	 * load; otherwise it does nothing.
	 */
	public LBSOpus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getOpusType() {
		return opusType;
	}

	/**
	 * Stores any int; OpusType names 0 to 3 for the values listed on the field, but nothing here
	 * checks the argument against them.
	 */
	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object; it is null until setPraisePlayer runs.
	 */
	public List<PlayerBase> getPraisePlayer() {
		return praisePlayer;
	}

	public void setPraisePlayer(List<PlayerBase> praisePlayer) {
		this.praisePlayer = praisePlayer;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * createTime is a long with no unit conversion in this class; whatever the caller stores is
	 * returned unchanged.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public String getConsumeInfo() {
		return consumeInfo;
	}

	/**
	 * consumeInfo and score are text fields, so amounts and scores pass through without parsing.
	 */
	public void setConsumeInfo(String consumeInfo) {
		this.consumeInfo = consumeInfo;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

}
