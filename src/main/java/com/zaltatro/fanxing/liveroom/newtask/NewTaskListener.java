/*
 * Receives NewTaskAdapter's button clicks: go-complete with the task model, and claim with the
 * task id.
 */
package com.zaltatro.fanxing.liveroom.newtask;

public interface NewTaskListener {

    public abstract void onGoToComplete(NewTaskModel startTask);

    public abstract void onSendGift(int taskId);

}
