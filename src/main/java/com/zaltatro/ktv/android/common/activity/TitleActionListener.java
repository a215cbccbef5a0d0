package com.zaltatro.ktv.android.common.activity;

/**
 * The karaoke title bar's action: a tap on the title acts on the page shown under it (the song
 * home scrolls its tab to the top).
 */
public interface TitleActionListener {

	interface TitleActionCallback {
		void onAction();
	}
}
