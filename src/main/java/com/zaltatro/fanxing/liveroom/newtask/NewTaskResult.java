/*
 * Holds the task list and image URLs; NewTaskFragment treats either list being null as a failed
 * load.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import java.util.List;

/**
 * 
 * 新手任务数据集
 *
 */
public class NewTaskResult {

    public List<NewTaskModel> tasks;

    public List<String> imageUrls;

    public List<NewTaskModel> getTasks() {
        return tasks;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

}
