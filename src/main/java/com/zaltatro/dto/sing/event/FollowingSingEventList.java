/*
 * Pairs a count with the list of FllowingSingEventInfo entries for followed players.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 关注人的动态列表
 */
public class FollowingSingEventList {
    /**
     * num is set independently of the list, so it need not equal the list's size. The list itself
     * is null until setFllowingSingEventInfo runs.
     */
    private int num;
    private List<FllowingSingEventInfo> fllowingSingEventInfo;

    public FollowingSingEventList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<FllowingSingEventInfo> getFllowingSingEventInfo() {
        return fllowingSingEventInfo;
    }

    public void setFllowingSingEventInfo(List<FllowingSingEventInfo> fllowingSingEventInfo) {
        this.fllowingSingEventInfo = fllowingSingEventInfo;
    }

}
