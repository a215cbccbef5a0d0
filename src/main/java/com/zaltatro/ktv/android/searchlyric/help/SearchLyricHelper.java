/*
 * A process-wide registry that maps pager positions to LyricManager objects and tracks one current
 * position. seekCurrent, resetCurrent and syncCurrent forward only to the manager at the current
 * position. They do nothing while that position is -1 or has no manager.
 */
package com.zaltatro.ktv.android.searchlyric.help;

import com.zaltatro.framework.lyric.LyricManager;

import java.util.HashMap;

public class SearchLyricHelper {
	private static SearchLyricHelper instance;
	private HashMap<Integer, LyricManager> managers;
	private int currentPosition;
	
	public SearchLyricHelper(){
		managers = new HashMap<Integer, LyricManager>();
		// -1 means no page is selected yet.
		currentPosition = -1;
	}
	
	public static SearchLyricHelper getInstance(){
		if(instance == null){
			instance = new SearchLyricHelper();
		}
		return instance;
	}
	
	public synchronized void putManager(int position, LyricManager manager){
		managers.put(position, manager);
	}
	
	public synchronized LyricManager getManager(int position){
		return managers.get(position);
	}
	
	public synchronized void clear(){
		currentPosition = -1;
		managers.clear();
	}
	
	public boolean hasNoManagers(){
		return managers.isEmpty();
	}
	
	private synchronized boolean hasCurrentManager(){
		// Example: with currentPosition 2 and managers only at 0 and 1, this returns false, so
		// seekCurrent ignores the time.
		return currentPosition != -1 && !hasNoManagers() && getManager(currentPosition) != null;
	}
	
	public synchronized void setCurrentPosition(int position){
		currentPosition = position;
	}
	
	public synchronized void seekCurrent(long time){
		if(hasCurrentManager()) {
			managers.get(currentPosition).setCurrentTime(time);
		}
	}
	
	public synchronized void resetCurrent(){
		if(hasCurrentManager()){
			managers.get(currentPosition).reset();
		}
	}
	
	public synchronized void syncCurrent(){
		if(hasCurrentManager()){
			managers.get(currentPosition).refresh();
		}
	}
}
