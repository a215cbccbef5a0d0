/*
 * Holds the counters for one opus (comments, forwards, gifts, listens, praises) beside its base
 * info, each read and written through a plain getter and setter pair. Unlike SGetOpusInfo_V3, the
 * base info here starts as an empty OpusBaseInfo, not null.
 */
package com.zaltatro.dto.sing.opus;

public class PBOpusInfo {
    private int commentNum;
    private int forwardNum;
    private int giftNum;
    private int listenNum;
    private int praiseNum;
    /**
     * Created with the object so getBaseInfo returns a usable instance until setBaseInfo is given
     * something else, null included.
     */
    private OpusBaseInfo baseInfo = new OpusBaseInfo();

    public OpusBaseInfo getBaseInfo() {
        return this.baseInfo;
    }

    public void setBaseInfo(OpusBaseInfo value) {
        this.baseInfo = value;
    }

    /**
     * Counters have no checks and start at 0 until their setter runs.
     */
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
}
