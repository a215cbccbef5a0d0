/*
 * Event with command code 13 describing a gift to send: the recipient id, the gift count and the
 * gift id. Unlike the other events here, its fields have setters, so a handler reads whatever
 * values were set last. The count is an int, while both ids are longs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTSendGiftEvent extends KugouLiveEvent {

    /**
     * 礼物接收者的id
     */
    private long toKugouId;
    private int giftNum;
    private long giftId;

    public CTSendGiftEvent(long toKugouId, int giftNum, long giftId) {
        super(13);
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
