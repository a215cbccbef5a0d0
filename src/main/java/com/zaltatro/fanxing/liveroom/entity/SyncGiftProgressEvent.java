/*
 * Event that carries the current combo level for one gift id. set(Level) changes the level on an
 * existing event and returns that same event, so calls can be chained.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 通知私聊面板等组件同步连击礼物的当前等级
 */
public class SyncGiftProgressEvent implements BaseEvent {

    public int Level = 0;
    /**
	 * 当前礼物id
	 */
	public int giftId = 0;

    public SyncGiftProgressEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
	
    /**
     * Sets both fields at once but skips the SupportConfig.hackEnabled check that the no-arg
     * constructor runs.
     */
    public SyncGiftProgressEvent(int Level, int giftId) {
        this.Level = Level;
        this.giftId = giftId;
    }

    public SyncGiftProgressEvent set(int Level) {
        this.Level = Level;
        return this;
    }
}
