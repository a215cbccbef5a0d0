/*
 * An event with command code 13 that carries the receiving guest's id, the gift count and the gift
 * id for a gift send.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CRSendGiftEvent extends KugouLiveEvent {

    /**
     * 嘉宾ID
     */
    private long toKugouId;

    /**
     * 礼物数量
     */
    private int giftNum;

    /**
     * 礼物ID
     */
    private long giftId;

    /**
     * The arguments are the receiver, then the count, then the gift id; the two ids are long and
     * the count is int, and none of them is checked.
     */
    public CRSendGiftEvent(long toKugouId, int giftNum, long giftId) {
        super(13);
        // 引用 Hack 类以支持热修复
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.toKugouId = toKugouId;
        this.giftNum = giftNum;
        this.giftId = giftId;
    }

    public long getToKugouId() {
        return toKugouId;
    }

    /**
     * Takes an int, which is widened into the long field.
     */
    public void setToKugouId(int toKugouId) {
        this.toKugouId = toKugouId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }
}
