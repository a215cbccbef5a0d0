/*
 * Handles entries whose "type" is "6". readParams parses "playerId" into an int, and execute opens
 * the invite-song helper for that player only when the id is positive.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import java.util.Map;

public class InvitePlayerEntrance extends TypedEntrance {

    private int playerId;

    public InvitePlayerEntrance() {
        super("6");
        System.out.println(Hack.class);
        playerId = 0;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            // Integer.valueOf throws for a missing or non-numeric value, so for example "abc"
            // resets the id to 0 and nothing opens.
            playerId = Integer.valueOf(params.get("playerId"));
        } catch (Exception e) {
            playerId = 0;
        }

    }

    @Override
    protected void execute() {
        if (playerId > 0) {
            InviteSongHelper.openInviteSong(playerId, "");
        }
    }
}
