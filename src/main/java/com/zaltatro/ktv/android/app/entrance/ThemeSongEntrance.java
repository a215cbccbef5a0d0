/*
 * Matches kanchangid 2005 and opens the theme song page for the id in kanchangparams directly from
 * parse, leaving execute empty.
 */
package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

/**
 * 主题曲页面
 * 
 * 
 */
public class ThemeSongEntrance extends KanchangIdEntrance {

	private int kanchangParams;

	public ThemeSongEntrance() {
		super(2005);
		kanchangParams = 0;
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			kanchangParams = Integer.valueOf(params.get("kanchangparams"));
		} catch (Exception e) {
			kanchangParams = 0;
			// Returning here skips the launch when the value is missing or not a number.
			return;
		}
		openThemeSong();
	}

	private void openThemeSong() {
		if (kanchangParams > 0) {
			FragmentLauncher.launch(ThemeSongFragment.class, ThemeSongFragment.createArgumentsById(kanchangParams));
		}
	}

	@Override
	protected void execute() {

	}

}
