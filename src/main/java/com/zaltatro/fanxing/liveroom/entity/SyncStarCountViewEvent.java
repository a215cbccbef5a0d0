/*
 * Event carrying the current combo level for the star view. setLevel overwrites Level on an
 * existing instance and returns it, so one event can be reused and chained.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 通知私聊面板等组件同步连击星光的当前等级
 */
public class SyncStarCountViewEvent implements BaseEvent {

    public int Level = 0;

    public SyncStarCountViewEvent(int Level) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.Level = Level;
    }

    public SyncStarCountViewEvent setLevel(int Level) {
        this.Level = Level;
        return this;
    }
}
