/*
 * Singleton that maps pager positions to their LyricManager and forwards sync, reset and refresh
 * calls to the manager at the active position only. Each forwarding call does nothing when no
 * position is active or that position has no manager.
 */
package com.zaltatro.ktv.android.searchlyric.help;

import com.zaltatro.framework.lyric.LyricManager;

import java.util.HashMap;

public class LyricPlaybackController {
	private static LyricPlaybackController sInstance;
	private HashMap<Integer, LyricManager> managers = new HashMap<Integer, LyricManager>();
	/**
	 * -1 means no page is active.
	 */
	private int activePosition = -1;
	
	/**
	 * Created lazily on first call and shared by all adapters.
	 */
	public static LyricPlaybackController getInstance() {
		if (sInstance == null) {
			sInstance = new LyricPlaybackController();
		}
		return sInstance;
	}
	
	public LyricPlaybackController() {
		
	}
	
	public synchronized void putManager(int position, LyricManager manager) {
		managers.put(position, manager);
	}
	
	public synchronized LyricManager getManager(int position) {
		return managers.get(position);
	}
	
	public synchronized void clear() {
		activePosition = -1;
		managers.clear();
	}
	
	public boolean isEmpty() {
		return managers.isEmpty();
	}
	
	/**
	 * Requires an active position that has a registered manager.
	 */
	private synchronized boolean hasActiveManager() {
		return activePosition != -1 && !isEmpty() && getManager(activePosition) != null;
	}

	public synchronized void setActivePosition(int position) {
		this.activePosition = position;
	}

	public synchronized void seekTo(long currentPlayerTime) {
		if (hasActiveManager()) {
			managers.get(activePosition).syncPlayTime(currentPlayerTime);
		}
	}

	public synchronized void play() {
		if (hasActiveManager()) {
			// "play" only resets the row index; scrolling happens in pause().
			managers.get(activePosition).resetRowIndex();
		}
	}
	
	public synchronized void pause() {
		if (hasActiveManager()) {
			// "pause" redraws the lyric at the last synced time.
			managers.get(activePosition).refresh();
		}
	}
	
}
