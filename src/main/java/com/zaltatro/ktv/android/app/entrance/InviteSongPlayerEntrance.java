/*
 * Handles type "6" links by opening the invite-song screen for the player id in the link.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.text.TextUtils;

import com.zaltatro.ktv.android.invitesong.card.InviteSongHelper;

import java.util.Map;

/**
 * 邀你点歌页面
 *
 *
 */
public class InviteSongPlayerEntrance extends TypeMatchEntrance {
    private int playerId;

    public InviteSongPlayerEntrance() {
        super("6");
        playerId = 0;
    }

    @Override
    protected void parse(Map<String, String> params) {
        if (params != null) {
            try {
                String playerIdStr = params.get("playerId");
                // An empty or absent playerId skips parsing; a non-numeric one throws and resets
                // the id to 0.
                if (!TextUtils.isEmpty(playerIdStr)) {
                    this.playerId = Integer.valueOf(playerIdStr);
                }
            } catch (java.lang.Exception ex) {
                this.playerId = 0;
            }
        }
    }

    @Override
    protected void execute() {
        // Ids of 0 or below open nothing, so a failed parse ends the link without any screen.
        if (playerId > 0) {
            InviteSongHelper.openInviteSong(playerId, "");
        }
    }

}
