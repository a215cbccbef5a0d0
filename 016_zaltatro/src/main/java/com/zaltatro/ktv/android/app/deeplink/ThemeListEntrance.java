/*
 * Opens ThemeListFragment with no arguments when kanchangid is 2004; the link's other parameters
 * are ignored.
 */
package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.song.activity.ThemeListFragment;

import java.util.Map;

/**
 * 主题介绍列表
 * 
 */
public class ThemeListEntrance extends IntIdEntrance {

	public ThemeListEntrance() {
		super(2004);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		  
	}

	@Override
	protected void execute() {
		FragmentLauncher.startFragment(ThemeListFragment.class, null);
	}

}
