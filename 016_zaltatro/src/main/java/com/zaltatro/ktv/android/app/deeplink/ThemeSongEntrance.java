/*
 * Opens a theme's song page for the id in kanchangparams when kanchangid is 2005.
 */
package com.zaltatro.ktv.android.app.deeplink;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

/**
 * 主题歌曲页面额外入口
 * 
 */
public class ThemeSongEntrance extends IntIdEntrance {
	private int themeId = 0;

	public ThemeSongEntrance() {
		super(2005);
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		try {
			themeId = Integer.valueOf(params.get("kanchangparams"));
		} catch (Exception e) {
			themeId = 0;
			return;
		}
		// The page opens here during parseParams, while execute is left empty. A parse failure
		// returns before anything opens.
		openThemeSong();
	}

	@Override
	protected void execute() {

	}

	/**
	 * 打开主题页面
	 */
	private void openThemeSong() {
		if (themeId > 0) {
			FragmentLauncher.startFragment(ThemeSongFragment.class, ThemeSongFragment.createArguments(themeId));
		}
	}
}
