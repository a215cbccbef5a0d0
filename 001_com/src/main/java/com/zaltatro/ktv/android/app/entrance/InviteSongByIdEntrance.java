/*
 * Matches entries whose "kanchangid" is 2013, reads a song id from "kanchangparams", and opens the
 * invite-song helper with it and an empty second argument when the id is positive.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import java.util.Map;

public class InviteSongByIdEntrance extends IdEntrance {


    private int songId;
    public InviteSongByIdEntrance() {
        super(2013);
        System.out.println(Hack.class);
        songId = 0;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            // A missing or non-numeric value leaves songId at 0, so execute skips it.
            songId = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            songId = 0;
        }

    }

    @Override
    protected void execute() {
        if (songId > 0) {

            InviteSongHelper.openInviteSong(songId, "");
        }
    }

}
