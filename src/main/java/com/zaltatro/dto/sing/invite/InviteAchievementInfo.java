/*
 * Ties a long id to a PBOpusInfo. SInviteAchievement holds a list of these.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.PBOpusInfo;

public class InviteAchievementInfo {

    private PBOpusInfo opusInfo;
    private long id;

    public InviteAchievementInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Starts with an empty PBOpusInfo, so getOpusInfo returns non-null unless
        // setOpusInfo(null) is called later.
        opusInfo = new PBOpusInfo();
    }

    public PBOpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(PBOpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
