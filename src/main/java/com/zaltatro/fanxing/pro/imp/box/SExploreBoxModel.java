/*
 * Holds a box-opening result carrying gift details: name, image and count, plus the user's
 * nickname and coin figures. Unlike ExploreBoxModel, oldCoin here is an int.
 */
package com.zaltatro.fanxing.pro.imp.box;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SExploreBoxModel implements PtcBaseEntity {

    public String nickName;

    public String giftName;

    public String giftImg;

    public int giftNum;

    public int sendCoin;

    /**
     * This is an int, whereas ExploreBoxModel.oldCoin is a long.
     */
    public int oldCoin;

    public String getNickName() {
        return nickName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getSendCoin() {
        return sendCoin;
    }

    public int getOldCoin() {
        return oldCoin;
    }
}
