package com.zaltatro.ktv.android.protocol.kugou.entity;

import java.util.List;

/**
 * The songs that an accompaniment search found.
 */
public class AccSearchSongEntity {

	private int total;
	private List<AccSearchSongItem> lists;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AccSearchSongItem> getLists() {
		return lists;
	}

	public void setLists(List<AccSearchSongItem> lists) {
		this.lists = lists;
	}
	/** An answer with no songs. */
	public static AccSearchSongEntity getEmptyInstance() {
		AccSearchSongEntity entity = new AccSearchSongEntity();
		entity.lists = new java.util.ArrayList<AccSearchSongItem>();
		return entity;
	}
}
