package com.zaltatro.framework.netmusic.searchresult;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Song list page of a search. The list is never null unless replaced, since it starts empty.
 */
public class SearchSongListResult implements Serializable {

	// 记录搜索条数
	private int recordCount;

	// 音乐MV数量
	private int mvCount;

	// 记录所有的音频信息
	private ArrayList<KGSong> songs = new ArrayList<KGSong>(0);
	
	/**
	 * Gets the record count.
	 *
	 * @return 搜索记录条数
	 */
	public int getRecordCount() {
		return this.recordCount;
	}

	/**
	 * Sets the record count.
	 *
	 * @param recordCount
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * Gets the songs.
	 *
	 * @return 返回搜索结果所有信息
	 */
	public ArrayList<KGSong> getSongs() {
		// Returns the live list, not a copy; changes made by callers show up here.
		return songs;
	}

	/**
	 * Adds the songs.
	 *
	 * @param netAudios
	 *            the songs to add, ignored when null
	 */
	public void addSongs(ArrayList<KGSong> netAudios) {
		// A null argument leaves the list unchanged, and repeated calls append rather than
		// replace.
		if (netAudios != null) {
			songs.addAll(netAudios);
		}
	}
	
	/**
	 * There is no getter, so this value can only be read back through serialization.
	 */
	public void setMvCount(int mvcount){
		this.mvCount = mvcount;
	}
}
