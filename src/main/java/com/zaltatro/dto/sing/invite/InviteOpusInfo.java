/*
 * Combines an InviteOpusBaseInfo with five engagement counters: comments, likes, gifts to be
 * received, forwards and listens. The base info stays null until setBaseInfo is called, and the
 * counters start at 0. Nothing here updates them together or checks that they are non-negative.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteOpusInfo {
    /**
     * 作品的基本信息
     */
    private InviteOpusBaseInfo baseInfo;
    /**
     * 评论的数量
     */
    private int commentNum;
    /**
     * 点赞的数量
     */
    private int praiseNum;
    /**
     * 将获得红钻鲜花的数量
     */
    private int giftNum;
    /**
     * 转发的数量
     */
    private int forwardNum;
    /**
     * 听过的数量
     */
    private int listenNum;

    public InviteOpusInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when no base info was set, so callers check before reading ids or players
     * through it.
     */
    public InviteOpusBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(InviteOpusBaseInfo baseInfo) {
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
