/*
 * Work summary with five counters and a nested OpusBaseInfo. The constructor creates that nested
 * object, so it exists from the start.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PBOpusInfo {
	/**
	 * All five counters start at 0, and no code here checks their range.
	 */
	private int commentNum;
	private int praiseNum;
	private int giftNum;
	private int forwardNum;
	private int listenNum;
	private OpusBaseInfo baseInfo;

	public PBOpusInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Created after the Hack check, so getBaseInfo returns a non-null object unless
		// setBaseInfo(null) is called later. Callers can set fields on it without creating one
		// first.
		baseInfo = new OpusBaseInfo();
	}

	public OpusBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(OpusBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

}
