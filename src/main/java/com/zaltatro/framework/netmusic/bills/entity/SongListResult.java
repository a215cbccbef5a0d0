/*
 * Mutable result holder for a song-list fetch: songs, total, record count, error text, status flag
 * and request timing, each set and read through plain accessors.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.RequestTiming;

import java.util.ArrayList;

public class SongListResult {
	/**
	 * Starts null, so callers of getSongs must handle null until setSongs runs.
	 */
	ArrayList<KGSong> songs=null;
	int recordCount=0;
	String error=null;
	/**
	 * Stays false until setStatus(true) is called.
	 */
	boolean status=false;
	int total=0;
	RequestTiming requestTiming=null;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public RequestTiming getRequestTiming() {
		return requestTiming;
	}
	public void setRequestTiming(RequestTiming requestTiming) {
		this.requestTiming = requestTiming;
	}
	
	public ArrayList<KGSong> getSongs() {
		return songs;
	}
	public void setSongs(ArrayList<KGSong> kgSongs) {
		this.songs = kgSongs;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordcount) {
		this.recordCount = recordcount;
	}
	public void setError(String error) {
		this.error = error;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}
