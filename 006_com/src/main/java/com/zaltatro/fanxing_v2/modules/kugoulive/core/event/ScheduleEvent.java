/*
 * Carries a single schedule key under CMD_SCHEDULE_TASK, so a receiver can tell which keyed task
 * the event refers to.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ScheduleEvent extends KugouLiveEvent {

    /**
     * Assigned only in the constructor and read through getScheduleKey().
     */
    private int mScheduleKey;

    public ScheduleEvent(int scheduleKey) {
        super(CMD_SCHEDULE_TASK);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mScheduleKey = scheduleKey;
    }

    public int getScheduleKey() {
        return mScheduleKey;
    }
}
