/*
 * Holds a parsed task list together with the non-empty award and task picture URLs that
 * NewTaskProtocol's parse thread collected from it.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import java.util.List;

public class NewTaskListResult {

    public List<NewTaskModel> tasks;
    public List<String> picUrls;

    public List<NewTaskModel> getTasks() {
        return tasks;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

}
