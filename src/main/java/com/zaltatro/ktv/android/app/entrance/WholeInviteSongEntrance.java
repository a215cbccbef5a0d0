/*
 * Matches kanchangid 2011 and opens the whole invite-song fragment with no arguments, ignoring the
 * link's other parameters, so parse reads nothing.
 */
package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;

import java.util.Map;

/**
 * 转盘二级页面点歌
 * 
 * 
 */
public class WholeInviteSongEntrance extends KanchangIdEntrance {

   public WholeInviteSongEntrance() {
      super(2011);

   }

   @Override
   protected void parse(Map<String, String> params) {

   }

   @Override
   protected void execute() {

      FragmentLauncher.<WholeInviteSongFragment> launch(WholeInviteSongFragment.class, null);
   }

}
