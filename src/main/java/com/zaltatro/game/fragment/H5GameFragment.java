/*
 * Hosts an H5GameListFragment as its whole content, and on each logged resume records a page view
 * and asks the list to report banner exposure.
 */
package com.zaltatro.game.fragment;

import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;

/**
 * 免下载游戏详情页
 */
public class H5GameFragment extends BaseTitleFragment {

	@Override
	protected void configureTitleBar() {
		setTitle("免下载");
	}

	private H5GameListFragment listFragment;

	@Override
	protected void onContentReady() {
		listFragment = H5GameListFragment.newInstance();
		replaceContent(listFragment);
	}

	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(77);
		listFragment.onPageResumed();
	}

}
