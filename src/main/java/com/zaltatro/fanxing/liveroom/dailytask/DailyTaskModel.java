/*
 * Describes one daily task with its id, status, texts, help content, award details and images, all
 * public fields read through getters. needColorTitle is the only field with a setter.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;

public class DailyTaskModel implements PtcBaseEntity {

    public int taskId;// 任务id
    /**
     * No status codes are documented for this field, unlike the award and switch models.
     */
    public int status;
    public String taskName;// 任务名称
    public String btnName;// 按钮名称
    public String desc;// 任务简介
    public String helpDesc;// 帮助描述
    public String helpPic;// 帮助图片
    public String awardPic;// 奖励图片
    public String awardName;// 奖励名称
    /**
     * Stored as a String rather than a number, so callers must parse it before doing arithmetic.
     */
    public String awardNum;// 奖励数量
    public String taskPic;
    /**
     * No field here is initialized, so this list may be null.
     */
    public ArrayList<String> descArgs;
    /**
     * Defaults to false until setNeedColorTitle is called.
     */
    public boolean needColorTitle;

    public boolean isNeedColorTitle() {
        return needColorTitle;
    }

    public void setNeedColorTitle(boolean needColorTitle) {
        this.needColorTitle = needColorTitle;
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change this model.
     */
    public ArrayList<String> getDescArgs() {
        return descArgs;
    }

    public String getTaskPic() {
        return taskPic;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardNum() {
        return awardNum;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getDesc() {
        return desc;
    }

    public String getHelpDesc() {
        return helpDesc;
    }

    public String getHelpPic() {
        return helpPic;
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

}
