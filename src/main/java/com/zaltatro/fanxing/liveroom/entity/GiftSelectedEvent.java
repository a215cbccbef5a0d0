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

    public GiftSelectedEvent(AppGiftModel gift) {
        this.gift = gift;
    }

}
