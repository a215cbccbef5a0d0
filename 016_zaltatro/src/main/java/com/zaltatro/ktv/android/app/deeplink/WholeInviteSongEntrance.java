/*
 * Opens WholeInviteSongFragment with no arguments when kanchangid is 2011, reading no parameters
 * from the link.
 */
package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;

import java.util.Map;

/**
 * 全站邀唱页面额外入口
 *
 */
public class WholeInviteSongEntrance extends IntIdEntrance {

    public WholeInviteSongEntrance() {
        super(2011);
    }

    @Override
    protected void parseParams(Map<String, String> params) {

    }

    @Override
    protected void execute() {
        // Arguments are null because parseParams stores nothing.
        FragmentLauncher.startFragment(WholeInviteSongFragment.class, null);
    }
}
