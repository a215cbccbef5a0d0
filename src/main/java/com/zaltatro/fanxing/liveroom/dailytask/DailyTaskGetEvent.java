/*
 * Event carrying a task id and task name, both set in the constructor; only the id has a getter.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class DailyTaskGetEvent implements BaseEvent {

    public String taskName;
    public int taskId;

    public int getTaskId() {
        return taskId;
    }

    public DailyTaskGetEvent(int taskId, String taskName) {
        this.taskId = taskId;
        this.taskName = taskName;
    }

}
