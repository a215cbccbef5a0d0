/*
 * Event describing a chorus invite: status, invite id, opus id, auto-receive time and reason, all
 * fixed by the constructor and read through getters. ChorusInviteBus.postInvite passes its
 * arguments in this same order. inviteId and opusId are both long, so reordering the parameters
 * would swap them without a compile error.
 */
package com.zaltatro.ktv.android.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ChorusInviteEvent {
    private int status;
    private long inviteId;
    private long opusId;
    private int autoReceiveTime;
    private String reason;

    public String getReason() {
        return reason;
    }

    public long getInviteId() {
        return inviteId;
    }

    public long getOpusId() {
        return opusId;
    }

    public int getAutoReceiveTime() {
        return autoReceiveTime;
    }

    public int getStatus() {
        return status;
    }
    public ChorusInviteEvent( int status, long inviteId, long opusId, int autoReceiveTime, String reason) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.status = status;
        this.inviteId = inviteId;
        this.opusId = opusId;
        this.autoReceiveTime = autoReceiveTime;
        this.reason = reason;
    }
}
