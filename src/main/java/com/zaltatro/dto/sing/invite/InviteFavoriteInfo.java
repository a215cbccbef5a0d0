/*
 * Pairs a PlayerBase with an invite count. CanInviteUsers uses lists of these for its recent and
 * favourite candidates.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class InviteFavoriteInfo {

    /* 邀请次数 */
    private  int  inviteCount;
    /**
     * Null until setPlayerBase is called, because the constructor does not create one. Callers
     * reading the player must handle null.
     */
    private  PlayerBase playerBase;

    public InviteFavoriteInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

}
