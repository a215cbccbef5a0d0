/*
 * Matches kanchangid 2015 and opens the chorus main fragment as a tab, choosing the tab from
 * kanchangparams.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

/**
 * 合唱好唱页面入口
 * 
 * 
 */
public class KanchangChorusEntrance extends KanchangIdEntrance {
	private int kanchangParams;

	public KanchangChorusEntrance() {
		super(2015);
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			// A missing or non-numeric kanchangparams throws and leaves 0, which matches neither
			// tab code below.
			kanchangParams = Integer.valueOf(params.get("kanchangparams"));
		} catch (Exception e) {
			kanchangParams = 0;
		}
	}

	@Override
	protected void execute() {
		Bundle bundle = new Bundle();
		// Any value other than the two codes still launches the tab, with a bundle that carries no
		// tab index.
		if (kanchangParams == 201501) {// 合唱首页
			bundle.putInt(KtvIntent.KEY_TAB_INDEX, 0);
		} else if (kanchangParams == 201502) {// 合唱大厅
			bundle.putInt(KtvIntent.KEY_TAB_INDEX, 1);
		}
		FragmentLauncher.launchTab(ChorusMainFragment.class, bundle);
	}

}
