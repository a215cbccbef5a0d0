/*
 * Opens InviteSongEntranceFragment when kanchangid is 2010; no parameters are read from the link.
 */
package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.InviteSongEntranceFragment;

import java.util.Map;

/**
 * 邀唱界面额外入口
 *
 */
public class InviteSongEntrance extends IntIdEntrance {

	public InviteSongEntrance() {
        super(2010);
    }

    @Override
	protected void parseParams(Map<String, String> params) {

	}

	@Override
	protected void execute() {
		// Arguments are null because parseParams stores nothing.
		FragmentLauncher.startFragment(InviteSongEntranceFragment.class, null);
	}
}
