package com.zaltatro.fanxing.liveroom.dailytask;

import java.util.List;

/** The daily tasks that the task list request gave, and the pictures that their rows show. */
public class DailyTaskData {

    public List<DailyTaskModel> dailyList;
    public List<String> imgList;

    public List<DailyTaskModel> getTasks() {
        return dailyList;
    }

    public List<String> getImageUrls() {
        return imgList;
    }
}
