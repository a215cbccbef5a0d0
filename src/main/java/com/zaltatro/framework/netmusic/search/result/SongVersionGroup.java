/*
 * Pairs one main song with a list of further version songs, a stored count and three boolean flags
 * that change only through their setters.
 */
package com.zaltatro.framework.netmusic.search.result;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

public class SongVersionGroup implements Serializable {
	
	private KGSong mainSong;
	/**
	 * Starts empty; setMoreVersionSongs replaces it by reference.
	 */
	private ArrayList<KGSong> moreVersionSongs = new ArrayList<KGSong>(0);
	private boolean isMoreVersion;
	private boolean isEndMoreVersion;
	/**
	 * Stored apart from moreVersionSongs, so it does not follow the list's size; whoever changes
	 * the list must keep the count in step.
	 */
	private int moreVersionSize;
	private boolean isMoreVersionShow;
	
	public KGSong getMainSong() {
		return mainSong;
	}
	
	public void setMainSong(KGSong netAudios) {
		this.mainSong = netAudios;
	}
	
	public ArrayList<KGSong> getMoreVersionSongs() {
		return moreVersionSongs;
	}
	
	public void setMoreVersionSongs(ArrayList<KGSong> netMoreVersionAudios) {
		this.moreVersionSongs = netMoreVersionAudios;
	}
	
	public boolean isMoreVersion() {
		return isMoreVersion;
	}
	
	public void setMoreVersion(boolean isMoreVersion) {
		this.isMoreVersion = isMoreVersion;
	}
	
	public void setEndMoreVersion(boolean isEndMoreVersion) {
		this.isEndMoreVersion = isEndMoreVersion;
	}
	
	public boolean isEndMoreVersion() {
		return isEndMoreVersion;
	}
	
	public int getMoreVersionSize() {
		return moreVersionSize;
	}
	
	public void setMoreVersionSize(int moreVersionSize) {
		this.moreVersionSize = moreVersionSize;
	}
	
	public boolean isMoreVersionShow() {
		return isMoreVersionShow;
	}
	
	public void setMoreVersionShow(boolean isMoreVersionShow) {
		this.isMoreVersionShow = isMoreVersionShow;
	}
}
