/*
 * Handles links whose type is "7" by opening the chorus main fragment as a tab, on the tab index
 * read from the link.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

/**
 * 合唱tab主页面入口
 * 
 * 
 */
public class ChorusTabEntrance extends TypeMatchEntrance {

	private int chorusTabIndex;

	public ChorusTabEntrance() {
		super("7");
		chorusTabIndex = 0;
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			// A missing or non-numeric chorusTabIndex makes valueOf throw, so the index falls back
			// to 0; a value of "2" yields tab index 2.
			chorusTabIndex = Integer.valueOf(params.get("chorusTabIndex"));
		} catch (Exception e) {
			chorusTabIndex = 0;
		}
	}

	@Override
	protected void execute() {
		Bundle bundle = new Bundle();
		bundle.putInt(KtvIntent.KEY_TAB_INDEX, chorusTabIndex);
		FragmentLauncher.launchTab(ChorusMainFragment.class, bundle);
	}

}
