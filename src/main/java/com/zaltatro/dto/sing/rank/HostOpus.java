/*
 * Describes one work in a host list as independent mutable fields with paired getters and setters;
 * SGetHostOpusList and SGetNewOpusList both carry lists of it. No method validates or derives a
 * value, so counts may hold any int, including negatives, and unset references stay null.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class HostOpus {

	/**
	 * 用户信息
	 */
	private PlayerBase playerBase;
	/**
	 * 歌曲的作品ID
	 */
	private long opusId;
	/**
	 * 收听数
	 */
	private int listenNum;
	/**
	 * 作品的描述
	 */
	private String opusDesc;
	/**
	 * 邀请谁唱的人
	 */
	private PlayerBase inviterPlayer;
	
	/** 评论数  */
	private int commentNum;
	
	/** 转发数  */
	private int forwardNum;
	
	/** 礼物数  */
	private int giftNum;
	
	/** 点赞数  */
	private int praiseNum;
	
	/**
	 * 分数
	 */
	private String score;
	
	/**
	 * 是否是试唱片段 0=不是 1= 是
	 */
	private int isSnippet;
	
	/**
	 * 作品状态
	 */
	private int activityStatus;

	/**
	 * Prints Hack.class to standard output only when SupportConfig.hackEnabled is true, which
	 * makes that class load; with the flag false construction does nothing.
	 */
	public HostOpus() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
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

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getScore() {
		return score;
	}

	/**
	 * score is kept as text, so no numeric parsing or range check happens on set or get.
	 */
	public void setScore(String score) {
		this.score = score;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	/**
	 * isSnippet is an int rather than a boolean and the setter accepts any value; only 0 and 1
	 * carry the meaning noted on the field.
	 */
	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}
}
