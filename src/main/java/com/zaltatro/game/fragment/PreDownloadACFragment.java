/*
 * Hosts a PreDownloadFragment as its content and copies each title that fragment reports into this
 * screen's title bar.
 */
package com.zaltatro.game.fragment;

import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.statictics.GcStatisManager;

/**
 * 抢先下载
 *
 */
public class PreDownloadACFragment extends BaseTitleFragment {
	@Override
	protected void configureTitleBar() {
		setTitle("抢先下载");
	}

	@Override
	protected void onContentReady() {
		PreDownloadFragment fragment = new PreDownloadFragment();
		// The listener is set before replaceContent attaches the child, so a title sent from its
		// first load reaches this title bar.
		fragment.setListener(new PreDownloadFragment.TitleListener() {

			@Override
			public void onTitleChanged(String title) {
				setTitle(title);
			}
		});
		replaceContent(fragment);
	}

	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(99);
	}
}
