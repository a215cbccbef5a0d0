package com.zaltatro.fanxing.liveroom.dailytask;

/** Posted when the daily tasks changed: the number of tasks whose reward waits. */
public class DailyTaskNotifyMsgEvent {

    public int notify;

    public DailyTaskNotifyMsgEvent(int notify) {
        this.notify = notify;
    }
}
