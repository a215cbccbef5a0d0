/*
 * Callbacks for claiming a task's award by id and for acting on a clicked task.
 */
package com.zaltatro.fanxing.liveroom.newtask;

/**
 * adapter里面的回调
 */
public interface TaskClickListener {
    public void receiveAward(int taskId);

    /**
     * 完成某个任务的点击回调
     *
     * @param task
     *            该任务详细数据
     */
    public void onTaskClick(NewTaskModel task);

}
