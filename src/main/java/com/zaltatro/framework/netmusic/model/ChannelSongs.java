/*
 * Holds the songs returned for one channel: its fmid and fmtype, the offset string from the
 * response, and the KGSong list. songs starts as an empty list, so an entry whose response had no
 * songs still returns a non-null list unless setSongs is given null.
 */
package com.zaltatro.framework.netmusic.model;

import java.util.ArrayList;

//电台->歌曲
public class ChannelSongs {

	private int fmId;
	private int fmType;
	private String offset;
	private int pageIndex;
	private int listType;
	public ArrayList<com.zaltatro.android.common.entity.KGSong> songs = new ArrayList<com.zaltatro.android.common.entity.KGSong>();
	
	public int getFmId() {
		return fmId;
	}
	public void setFmId(int fmId) {
		this.fmId = fmId;
	}
	public int getFmType() {
		return fmType;
	}
	public void setFmType(int fmType) {
		this.fmType = fmType;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public ArrayList<com.zaltatro.android.common.entity.KGSong> getSongs() {
		return songs;
	}
	public void setSongs(ArrayList<com.zaltatro.android.common.entity.KGSong> channelSongs) {
		this.songs = channelSongs;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
}
