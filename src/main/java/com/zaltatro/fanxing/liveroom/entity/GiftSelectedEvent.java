package com.zaltatro.fanxing.liveroom.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;

/**
 * 点击了礼物响应事件
 *
 */
public class GiftSelectedEvent implements BaseEvent {

    /**
     * The gift the user tapped.
     */
    public AppGiftModel gift;

    /** Whether the user tapped the gift (false when the store chose it). */
    public boolean isClick;

    public GiftSelectedEvent(AppGiftModel gift) {
        this.gift = gift;
    }

    public GiftSelectedEvent(AppGiftModel gift, boolean isClick) {
        this.gift = gift;
        this.isClick = isClick;
    }

}
