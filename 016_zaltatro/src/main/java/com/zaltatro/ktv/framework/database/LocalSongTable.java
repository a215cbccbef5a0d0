/*
 * Declares the ktv_localsong table for BaseTable: the table name, its content Uri and a static map
 * from each column name to its SQL type clause. A fresh database gets this map through
 * DatabaseManager.createTables. The map must therefore already list every column that
 * DatabaseManager.onUpgrade adds to existing databases, with the same types and defaults.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LocalSongTable extends BaseTable {
	/**
	 * 表对应的URI
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_localsong");

	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static {
		COLUMNS.put("_id", "integer primary key autoincrement");
		COLUMNS.put("userId", "integer default 0");
		COLUMNS.put("songName", "text");
		COLUMNS.put("songId", "integer default 0");
		COLUMNS.put("singerId", "integer default 0");
		COLUMNS.put("singerName", "text");
		COLUMNS.put("playTime", "text");
		COLUMNS.put("hashKey", "text");
		COLUMNS.put("isAccompany", "integer default 0");
		COLUMNS.put("isFavorite", "integer default 0");
		COLUMNS.put("hasScore", "integer default 0");
		// fileSize, accompany_tone and accKey match the columns added in the upgrade steps for
		// versions 10, 13 and 14.
		COLUMNS.put("fileSize", "integer default 0");
		COLUMNS.put("hasOriginal", "integer default 0");
		COLUMNS.put("singerImg", "text");
		COLUMNS.put("recordPath", "text");
		COLUMNS.put("songTime", "text");
		COLUMNS.put("createTime", "text");
		COLUMNS.put("opusHash", "text");
		COLUMNS.put("opusId", "integer default 0");
		COLUMNS.put("audioEffect", "integer default 0");
		COLUMNS.put("record_volume_rate", "text");
		COLUMNS.put("play_volume_rate", "text");
		COLUMNS.put("banzou_volume", "integer default 0");
		COLUMNS.put("renshen_volume", "integer default 0");
		COLUMNS.put("renshen_move", "integer default 0");
		COLUMNS.put("accompany_tone", "integer default 0");
		COLUMNS.put("back_upload_share_descrip", "text");
		// Unlike the other integer columns, new rows start at 3.
		COLUMNS.put("back_upload_state", "integer default 3");
		COLUMNS.put("accKey", "text");
		//邀请人相关
		COLUMNS.put("inviteId", "integer default 0");
		COLUMNS.put("inviterName", "text");
		COLUMNS.put("inviterSex", "integer default 0");
		COLUMNS.put("inviteGiftName", "text");
		COLUMNS.put("inviteAwardKcoin", "integer default 0");
		COLUMNS.put("inviterId", "integer default 0");
		COLUMNS.put("inviteStatus", "integer default 0");
		//lyric相关
		COLUMNS.put("lyricId", "text");
		COLUMNS.put("adjust", "integer default 0");
		COLUMNS.put("suitHash", "text");
		COLUMNS.put("composeHash", "text");
	}

	@Override
	public String getTableName() {
		return "ktv_localsong";
	}

	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}

}
