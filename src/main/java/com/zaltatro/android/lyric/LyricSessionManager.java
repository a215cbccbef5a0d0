/*
 * Keeps one LyricManager per integer position and tracks which position is current, so seekTo and
 * refreshCurrent reach only that manager. A current position of -1 means none, and clear returns
 * to it.
 */
package com.zaltatro.android.lyric;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.lyric.LyricManager;

import java.util.HashMap;

/**
 * 按位置保存LyricManager对象，并记录当前位置
 */
public class LyricSessionManager {
	/**
	 * Keyed by position; setManager replaces any manager already stored at that key.
	 */
	private HashMap<Integer, LyricManager> lyricManagers = new HashMap<Integer, LyricManager>();
	private static LyricSessionManager instance;
	private int currentPosition= -1;
	
	public LyricSessionManager() {
		System.out.println(Hack.class);
	}
	
	/**
	 * Creates the single shared instance on the first call.
	 */
	public static LyricSessionManager getInstance() {
		if(instance == null)
			instance = new LyricSessionManager();
		
		return instance;
	}
	
	public synchronized void setManager(int position, LyricManager manager) {
		lyricManagers.put(position, manager);
	}
	
	public synchronized LyricManager getManager(int position) {
		if(!lyricManagers.containsKey(position))
			return null;
		
		return lyricManagers.get(position);
	}
	
	public synchronized void clear(){
		currentPosition = -1;
		lyricManagers.clear();
	}
	
	public boolean isEmpty() {
		return lyricManagers.isEmpty();
	}

	/**
	 * 判断当前位置是否有对应的LyricManager实例
	 */
	private synchronized boolean hasCurrent() {
		// False when no position is set, the map is empty, or the position has no entry or maps to
		// null; seekTo and refreshCurrent then do nothing.
		return currentPosition != -1 && !isEmpty() && getManager(currentPosition) != null;
	}
	
	public synchronized void setCurrentPosition(int posotion) {
		this.currentPosition = posotion;
	}
	
	public synchronized void seekTo(long pos) {
		if(hasCurrent()){
			lyricManagers.get(currentPosition).setCurrentTime(pos);
		}
	}
	
	public synchronized void refreshCurrent() {
		if(hasCurrent()){
			lyricManagers.get(currentPosition).refresh();
		}
	}
}
