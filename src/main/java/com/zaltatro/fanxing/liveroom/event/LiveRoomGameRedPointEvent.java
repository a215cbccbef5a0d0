/*
 * An event telling listeners to update a game red point: type picks SHAKE or DAILY_TASK and num is
 * the red-point value, and both fields stay public and mutable after construction.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 更新游戏红点状态
 */
public class LiveRoomGameRedPointEvent implements BaseEvent {

    public enum RedPointType {
        SHAKE,
        DAILY_TASK
    }

    public RedPointType type;
    public int num;
    /**
     * @param type 游戏类型
     * @param num 红点值
     */
    public LiveRoomGameRedPointEvent(RedPointType type, int num) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.type = type;
        this.num = num;
    }
}
