/*
 * Event that carries a count for one gift id. set(count) changes the count on an existing event
 * and returns that same event, so calls can be chained.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 通知私聊面板等组件同步某一礼物的计数×
 */
public class SyncGiftCountEvent implements BaseEvent {

    public int count = 0;
    /**
	 * 礼物id
	 */
	public int giftId;

    public SyncGiftCountEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
	
    /**
     * Sets both fields at once but skips the SupportConfig.hackEnabled check that the no-arg
     * constructor runs.
     */
    public SyncGiftCountEvent(int count, int giftId) {
        this.count = count;
        this.giftId = giftId;
    }

    public SyncGiftCountEvent set(int count) {
        this.count = count;
        return this;
    }
}
