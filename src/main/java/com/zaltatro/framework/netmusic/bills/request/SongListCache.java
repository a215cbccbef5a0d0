/*
 * Holds the outcome of one song-list request: the parsed songs, the server's record count, a
 * request type, a timestamp and a flag for whether it still belongs to the current request.
 * SongListHandler fills songs and recordCount, and sets recordCount to -1 to mark a parse failure.
 */
package com.zaltatro.framework.netmusic.bills.request;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class SongListCache {
	/**
	 * 缓存请求的歌曲数据
	 */
	private boolean currentList = true;	//是否是当前请求列表
	private int requestType;
	private ArrayList<KGSong> songs;
	private int recordCount;
	private long timestamp;
	/**
	 * 是否是当前请求列表
	 * @return true代表当前请求，false 代表可能是不是同一次请求了
	 */
	public boolean isCurrentList() {
		return this.currentList;
	}
	
	public void setCurrentList(boolean isCurrentList) {
		this.currentList = isCurrentList;
	}
	
	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public ArrayList<KGSong> getSongs() {
		return songs;
	}

	public void setSongs(ArrayList<KGSong> songs) {
		this.songs = songs;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordcount) {
		this.recordCount = recordcount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
