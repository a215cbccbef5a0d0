/*
 * Collects audio search songs with a record count and an MV count. songs starts empty and addSongs
 * appends, ignoring null, while mvCount has no getter.
 */
package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.KGSong;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAudioResult implements Serializable {

	private int recordCount;// 总条数
	private int mvCount;// 相关mv数
	private ArrayList<KGSong> songs = new ArrayList<KGSong>(0);

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * Returns the list object itself, so changes made by callers are seen here.
	 */
	public ArrayList<KGSong> getSongs() {
		return songs;
	}

	public void addSongs(ArrayList<KGSong> netAudios) {
		if (netAudios != null) {
			songs.addAll(netAudios);
		}
	}

	public void setMvCount(int mvcount) {
		this.mvCount=mvcount;
	}

}
