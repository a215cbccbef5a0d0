/*
 * Holds the decoded detail of a single work: a nested OpusBaseInfo, five counters, the list of
 * PlayerBase entries, and the caller's own praise flag and isFocus value. Every field is set and
 * read only through plain accessors, so the object has no logic and no checks. Counters start at 0
 * and references start at null until they are set.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SGetOpusInfo {
	private OpusBaseInfo baseInfo;// 作品基本信息
	private int commentNum;// 评论数量
	private int praiseNum;// 点赞数量
	private int giftNum;// 打赏的数量
	private int forwardNum;// 转发数量
	private int listenNum;// 收听次数
	private List<PlayerBase> playerinfo;// 合唱选手及用户播放器参数
	private boolean isPraise;
	private int isFocus;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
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

	public List<PlayerBase> getPlayerinfo() {
		return playerinfo;
	}

	public void setPlayerinfo(List<PlayerBase> playerinfo) {
		this.playerinfo = playerinfo;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
}
