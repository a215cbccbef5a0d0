/*
 * Matches entries whose "kanchangid" is 2010 and replaces the current fragment with
 * InviteSongEntranceFragment, passing no arguments.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.InviteSongEntranceFragment;

import java.util.Map;

public class InviteSongEntrance extends IdEntrance {


    public InviteSongEntrance() {
        super(2010);
        System.out.println(Hack.class);
    }

    /**
     * No parameters are needed, because the match alone decides the action.
     */
    @Override
    protected void readParams(Map<String, String> params) {
    }

    @Override
    protected void execute() {
        FragmentLauncher.replaceFragment(InviteSongEntranceFragment.class, null);
    }
}
