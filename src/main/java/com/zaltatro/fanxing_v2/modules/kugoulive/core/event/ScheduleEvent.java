/*
 * Carries an int schedule key under CMD_SCHEDULE_TASK; it is fixed at construction and read back
 * through getScheduleKey.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class ScheduleEvent extends KugouLiveEvent {

    private int mScheduleKey;
    
    public ScheduleEvent(int scheduleKey) {
        super(CMD_SCHEDULE_TASK);
        mScheduleKey = scheduleKey;
    }

    public int getScheduleKey() {
        return mScheduleKey;
    }

}
