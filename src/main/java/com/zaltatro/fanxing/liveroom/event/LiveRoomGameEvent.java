/*
 * An event with no data: its type alone signals that a live-room game was tapped, and the
 * constructor only prints the Hack class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 点击了直播间游戏时发的事件
 */
public class LiveRoomGameEvent implements BaseEvent {
    public LiveRoomGameEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
