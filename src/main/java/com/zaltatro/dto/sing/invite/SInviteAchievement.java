/*
 * Wraps a list of InviteAchievementInfo entries. Each entry's opus info is filled by its
 * constructor, but this list starts null until setList is called.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * 领鲜花列表
 */
public class SInviteAchievement {

    private List<InviteAchievementInfo> list;

    public SInviteAchievement() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<InviteAchievementInfo> getList() {
        return list;
    }

    public void setList(List<InviteAchievementInfo> list) {
        this.list = list;
    }

}
