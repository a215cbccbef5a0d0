/*
 * Handles type "1" links by entering the record room for the songid parameter, with no channel id
 * or texts.
 */
package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

/**
 * 录歌房入口
 * 
 * 
 */
public class SongRecordEntrance extends TypeMatchEntrance {
	private int songId;

	public SongRecordEntrance() {
		super("1");
		songId = 0;
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			songId = Integer.valueOf(params.get("songid"));
		} catch (Exception e) {
			songId = 0;
		}
	}

	@Override
	protected void execute() {
		// Any non-zero id, negative included, enters the room; a missing or malformed songid
		// becomes 0 and does nothing.
		if (songId != 0) {
			RecordRoomFilter recordRoomFilter = new RecordRoomFilter(KGCommonApplication.getContext());
			recordRoomFilter.enterRecordRoom(songId, 0, null, null);
		}
	}
}
