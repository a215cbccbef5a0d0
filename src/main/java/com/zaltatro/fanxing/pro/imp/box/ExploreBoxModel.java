/*
 * Holds the outcome of opening a box. ExploreBoxProtocol's JsonCallback is built with this class
 * to produce it, and callers read it through plain getters. Fields the response leaves out stay at
 * Java's null or zero.
 */
package com.zaltatro.fanxing.pro.imp.box;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class ExploreBoxModel implements PtcBaseEntity {

    public String msgToSwf;

    public String msgBigPrize;

    public String nickName;//用户昵称

    public int sendCoin;//需扣的酷狗币

    /**
     * This is a long, unlike sendCoin and the int oldCoin in SExploreBoxModel, so values copied
     * between the two can be narrowed.
     */
    public long oldCoin;//酷狗币的原有数量

    public String getMsgToSwf() {
        return msgToSwf;
    }

    public String getMsgBigPrize() {
        return msgBigPrize;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSendCoin() {
        return sendCoin;
    }

    public long getOldCoin() {
        return oldCoin;
    }
}
