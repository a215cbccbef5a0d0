/*
 * Event carrying a star count. The constructor stores the given int, and the public field can
 * still be changed after creation.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 星光数量通知
 */
public class SyncStarCountEvent implements BaseEvent {

    public int count = 0;

    public SyncStarCountEvent(int count) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.count = count;
    }

}
