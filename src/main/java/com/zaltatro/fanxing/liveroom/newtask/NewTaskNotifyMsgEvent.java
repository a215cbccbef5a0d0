/*
 * Posted on EventBus by fetchDailyTask with notify set to 1 when a fetched task has status 1.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 新手任务通知事件
 */
public class NewTaskNotifyMsgEvent implements BaseEvent {
    public int notify;

    public NewTaskNotifyMsgEvent(int notify) {
        this.notify = notify;
    }
}
