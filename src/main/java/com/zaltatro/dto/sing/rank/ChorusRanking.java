/*
 * Holds one entry of a chorus ranking list as plain mutable fields, each with its own getter and
 * setter and no logic tying them together; SGetChorusRankingList carries a list of these. Numeric
 * fields read 0 and object fields null until their setters run.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ChorusRanking {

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
	 * A second PlayerBase kept apart from playerBase; nothing here links or checks the two, so
	 * either may be null.
	 */
	private PlayerBase chorusPlayer;
	
	/** 评论数  */
	private int commentNum;
	
	/** 礼物数  */
	private int giftNum;
	
	/** 点赞数  */
	private int praiseNum;
	
	/**
	 * 分数
	 */
	private String score;

	/**
	 * When SupportConfig.hackEnabled is true the constructor prints the class literal Hack.class
	 * to standard output, which makes that class load; otherwise it does nothing.
	 */
	public ChorusRanking() {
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

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public int getCommentNum() {
		return commentNum;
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

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
