/*
 * Event describing a gift sent to an opus: opus id, count, gift id, gift image and gift number,
 * all fixed by the constructor and read through getters.
 */
package com.zaltatro.ktv.android.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class GiftSendEvent {
    private long opusId;
    private int count;
    private int giftId;
    private String giftImg;

    public long getOpusId() {
        return opusId;
    }

    public int getCount() {
        return count;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftNum() {
        return giftNum;
    }

    /**
     * giftNum is declared after its getter, which Java allows. The constructor assigns it like the
     * other fields, and the class does not relate it to count.
     */
    private int giftNum;

    public GiftSendEvent(long opusId, int count, int giftId, String giftImg, int giftNum) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.opusId = opusId;
        this.count = count;
        this.giftId = giftId;
        this.giftImg = giftImg;
        this.giftNum = giftNum;
    }
}
