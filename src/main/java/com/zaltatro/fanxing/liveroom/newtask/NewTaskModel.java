/*
 * Represents one novice task, built by NewTaskProtocol's parse thread from a raw map, with its
 * numeric fields cast from Double to int. NewTaskAdapter reads the pictures, name, description,
 * award number, id and coverType, and a coverType of 4 shows the star counter. The status values
 * are 0 for in progress, 1 for completed but not claimed and 2 for claimed, and each task's status
 * is also copied into TaskStatusCache.statusMap.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.Map;

public class NewTaskModel implements PtcBaseEntity {

    public String awardName;
    public String awardNum;
    public String awardPic;
    public String desc;
    public int status;
    public int taskId;
    public String taskName;
    public String taskPic;
    public int actionType;
    public int jumpPageType;
    public int jumpSubPage;
    public Map<Object, Object> jumpParams;
    public String link;
    public int coverType;

    public String getAwardName() {
        return awardName;
    }

    public String getAwardNum() {
        return awardNum;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskPic() {
        return taskPic;
    }

    public int getActionType() {
        return actionType;
    }

    public int getCoverType() {
        return coverType;
    }

}
