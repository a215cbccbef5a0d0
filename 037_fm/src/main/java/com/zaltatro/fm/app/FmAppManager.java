/*
 * Lazily created singleton behind a synchronized getter that ends FM sessions: exit also releases
 * collected data, exitByBackProcess only stops playback, and each stops it only when
 * FmPlaybackHelper reports playing or buffering.
 */
package com.zaltatro.fm.app;

import com.zaltatro.fm.mycenter.CollectManager;

public final class FmAppManager {
	private static FmAppManager instance;

	private FmAppManager() {
	}

	/**
	 * return the instance
	 */
	public synchronized static FmAppManager getInstance() {
		if (instance == null) {
			instance = new FmAppManager();
		}
		return instance;
	}

	public void init() {
	}

	/**
	 * Release the collect data and stop the FM playback.
	 */
	public void exit() {
		CollectManager.getInstance().release();
		if (FmPlaybackHelper.isPlaying()
				|| FmPlaybackHelper.isBuffering()) {
			FmPlaybackHelper.stop();
		}
	}

	public void exitByBackProcess() {
		if (FmPlaybackHelper.isPlaying()
				|| FmPlaybackHelper.isBuffering()) {
			FmPlaybackHelper.stop();
		}
	}

}
