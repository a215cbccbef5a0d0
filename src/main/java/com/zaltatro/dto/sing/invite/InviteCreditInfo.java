/*
 * Carries three invite counters as plain ints: total, successful and recently rejected invites.
 * Nothing here checks them or derives one from another.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteCreditInfo {

    /*  邀请总数 */
    private int inviteTotal;
    /* 邀请成功数*/
    private int inviteSuccess;
    /* 最近恶意邀请拒绝数*/
    private int recentEvilReject;

    /**
     * All counts start at 0. The constructor only prints the Hack class when
     * SupportConfig.hackEnabled is true.
     */
    public InviteCreditInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getInviteTotal() {
        return inviteTotal;
    }

    public void setInviteTotal(int inviteTotal) {
        this.inviteTotal = inviteTotal;
    }

    public int getInviteSuccess() {
        return inviteSuccess;
    }

    public void setInviteSuccess(int inviteSuccess) {
        this.inviteSuccess = inviteSuccess;
    }

    public int getRecentEvilReject() {
        return recentEvilReject;
    }

    public void setRecentEvilReject(int recentEvilReject) {
        this.recentEvilReject = recentEvilReject;
    }

}
