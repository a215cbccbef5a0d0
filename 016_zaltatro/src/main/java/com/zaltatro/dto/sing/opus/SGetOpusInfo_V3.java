/*
 * Holds an opus's base info, its comment, forward, gift, listen and praise counts, and a list of
 * PlayerBase entries, each reached through one getter and setter pair with no checks. It has the
 * same counters as PBOpusInfo plus the player list, but baseInfo starts as null here, so callers
 * must set it before reading through it.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SGetOpusInfo_V3 {
    /**
     * Null until setBaseInfo runs, unlike the eagerly created field in PBOpusInfo.
     */
    private OpusBaseInfo baseInfo;
    private int commentNum;
    private int forwardNum;
    private int giftNum;
    private int listenNum;
    /**
     * The list is stored and returned by reference, so changes made through the getter's result
     * show in this object.
     */
    private List<PlayerBase> playerinfo;
    private int praiseNum;

    public OpusBaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public void setBaseInfo(OpusBaseInfo value) {
        this.baseInfo = value;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public void setCommentNum(int value) {
        this.commentNum = value;
    }

    public int getPraiseNum() {
        return this.praiseNum;
    }

    public void setPraiseNum(int value) {
        this.praiseNum = value;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public void setGiftNum(int value) {
        this.giftNum = value;
    }

    public int getForwardNum() {
        return this.forwardNum;
    }

    public void setForwardNum(int value) {
        this.forwardNum = value;
    }

    public int getListenNum() {
        return this.listenNum;
    }

    public void setListenNum(int value) {
        this.listenNum = value;
    }

    public List<PlayerBase> getPlayerinfo() {
        return this.playerinfo;
    }

    public void setPlayerinfo(List<PlayerBase> value) {
        this.playerinfo = value;
    }
}
