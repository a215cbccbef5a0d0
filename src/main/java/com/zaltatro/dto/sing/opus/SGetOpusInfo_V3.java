/*
 * Carries the same work detail as SGetOpusInfo without the praise and focus fields, and adds two
 * chorus counters, chorusNum and chorusPeopleNum. It is a passive holder: the accessors store and
 * return values unchanged, ints default to 0 and references to null, and nothing ties chorusNum to
 * the size of playerinfo.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SGetOpusInfo_V3 {
    private OpusBaseInfo baseInfo;//作品基本信息
    private int commentNum;//评论数量
    private int praiseNum;//点赞数量
    private int giftNum;//打赏的数量
    private int forwardNum;//转发数量
    private int listenNum;//收听次数
    private int chorusNum;// 合唱选手个数
    private int chorusPeopleNum; // 合唱热度
    /**
     * This may be null if it is never set. The getter returns the stored list itself, so a caller
     * that changes that list changes this object's state.
     */
    private List<PlayerBase> playerinfo;//合唱选手及用户播放器参数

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

	public int getChorusNum() {
		return chorusNum;
	}

	public void setChorusNum(int chorusNum) {
		this.chorusNum = chorusNum;
	}

	public int getChorusPeopleNum() {
		return chorusPeopleNum;
	}

	public void setChorusPeopleNum(int chorusPeopleNum) {
		this.chorusPeopleNum = chorusPeopleNum;
	}
}
