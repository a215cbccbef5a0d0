/*
 * Matches kanchangid 2010 and opens the invite-song entrance fragment with no arguments; link
 * parameters are ignored, so parse reads nothing.
 */
package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.InviteSongEntranceFragment;

import java.util.Map;

/**
 * 转盘一级页面点歌
 * 
 * 
 */
public class InviteSongMainEntrance extends KanchangIdEntrance {

   public InviteSongMainEntrance() {
      super(2010);
   }

   @Override
   protected void parse(Map<String, String> params) {

   }

   @Override
   protected void execute() {
      FragmentLauncher.<InviteSongEntranceFragment> launch(InviteSongEntranceFragment.class, null);
   }

}
