/*
 * Matches kanchangid 2013 and opens the invite-song screen for the player id carried in
 * kanchangparams.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.text.TextUtils;

import com.zaltatro.ktv.android.invitesong.card.InviteSongHelper;

import java.util.Map;

/**
 * 展开点歌页面入口
 * 
 * 
 */
public class KanchangInviteSongEntrance extends KanchangIdEntrance {
   private int playerId;

   public KanchangInviteSongEntrance() {
      super(2013);
      playerId = 0;
   }

   @Override
   protected void parse(Map<String, String> params) {
      if (params != null) {
         try {
            // The player id comes from kanchangparams here, not from playerId as in the type "6"
            // entrance.
            String playerIdStr = params.get("kanchangparams");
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
      // Only positive ids open the screen; a non-numeric value resets to 0 and opens nothing.
      if (playerId > 0) {
         InviteSongHelper.openInviteSong(playerId, "");
      }
   }

}
